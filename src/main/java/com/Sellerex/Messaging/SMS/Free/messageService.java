/*
 * Sends an outgoing SMS in the background and records the outcome in the system SMS provider. Each
 * start reads the "body" and "address" extras, raises count and runs sendSMS, which calls
 * sendMultipartSms. That method splits the text into parts, registers a receiver on an action used
 * only by this send, and sends from a new thread. When every part has reported, the receiver
 * writes the message to the sent box or the outbox, or only shows a toast. It then unregisters
 * itself and calls stop, which ends the service once count is back to zero.
 */
package com.Sellerex.Messaging.SMS.Free;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

public class messageService extends Service
{
	/**
	 * Suffix that gives each send its own action: the first send uses "SMS_SENT1", the next
	 * "SMS_SENT2".
	 */
	int sendNumber		= 1;

	/**
	 * Overwritten by each start. A send gets its own copies as task arguments, so a later start
	 * does not change a send already running.
	 */
	String message 	= null ;
	String address	= null ;
	
	int count 		= 0;
	
	@Override
	public void onStart(Intent intent, int startId) 
	{
		super.onStart(intent, startId);
		try
		{
			this.message 	= intent.getStringExtra("body");
			this.address 	= intent.getStringExtra("address");
			// Raised before the send starts, so stop cannot reach zero until this send's result
			// has been handled.
			count++;
			new sendSMS().execute(address,message);
			
		}catch(Exception e)
		{
			// Any failure while reading the extras or starting the task is only shown as a toast.
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
    public IBinder onBind(Intent intent)
	{
        // Returning null means no client can bind; the service is driven only by start commands.
        return null;
	}

	@Override
    public void onDestroy() 
	{
        super.onDestroy();
	}
	private void sendMultipartSms(final String phoneNumber,final String message)
    {
    	
    		
    		SmsManager sms 		= SmsManager.getDefault();
    		// Splits the text into pieces that each fit in one SMS; a short text gives a single
    		// part.
    		ArrayList<String> parts=sms.divideMessage (message);
    		ArrayList<PendingIntent> sendPIList 	= new ArrayList<PendingIntent>(); 
    		ArrayList<PendingIntent> deliverPIList 	= new ArrayList<PendingIntent>();
    		// Post-increment, so this send uses the current number and the next send gets the one
    		// after it.
    		final String sentAction = "SMS_SENT" + sendNumber++;
            for(int j = 0;j<parts.size();j++)
            {
            	Log.d(j+"",parts.get(j).length()+"");
            	Intent itSend = new Intent(sentAction); 
            	// All parts share request code 0 and this send's own action, so each list holds the
            	// same PendingIntent repeated once per part, and only this send's receiver hears it.
            	sendPIList.add(PendingIntent.getBroadcast(this, 0, itSend, 0));
            	Intent itDelivery = new Intent("SMS_DELIVERED"); 
            	deliverPIList.add( PendingIntent.getBroadcast(this, 0,itDelivery, 0));
            	
            }
    		// Each send gets its own runnable, so partsReported and result are counted separately
    		// for each message.
    		Runnable mRun = new Runnable()
    		{
    			
    			BroadcastReceiver sendBroadcastReceiver;
    			// result starts as OK and keeps the last failure code reported. For parts that
    			// report OK, generic failure, OK, the final result is generic failure, and the
    			// message goes to the outbox.
    			int partsReported = 0, result = Activity.RESULT_OK;
    			public void run()
    			{
					try 
					{
						sendBroadcastReceiver = new BroadcastReceiver() 
						{
							@Override
							public void onReceive(Context context, Intent intent) 
							{
								// Each part reports once; the message is handled when the last
								// part has, as failed if any part failed.
								if (getResultCode() != Activity.RESULT_OK)
									result = getResultCode();
								if (++partsReported < parts.size())
									return;
								switch (result)
								{
									case Activity.RESULT_OK:
										// On success the message is copied to the sent box by
										// insertSms, off the main thread.
										new insertSms().execute(new String[]{phoneNumber,message});
										unregisterReceiver(sendBroadcastReceiver);
										stop(context);
										break;
									case SmsManager.RESULT_ERROR_RADIO_OFF:
										unregisterReceiver(sendBroadcastReceiver);
										Toast.makeText(context, "Radio Off", Toast.LENGTH_SHORT).show();
										stop(context);
										break;
									case SmsManager.RESULT_ERROR_NULL_PDU:
										Toast.makeText(context, "No PDU", Toast.LENGTH_SHORT).show();
										unregisterReceiver(sendBroadcastReceiver);
										stop(context);
										break;
									// NO_SERVICE, GENERIC_FAILURE and any code not named here store
									// the message in the outbox, with error_code 1. RADIO_OFF and
									// NULL_PDU only show a toast.
									case SmsManager.RESULT_ERROR_NO_SERVICE:
										ContentValues values1 = new ContentValues();
							            values1.put("address", phoneNumber);
							            values1.put("body", message);
							            values1.put("read", 1);
							            values1.put("error_code", 1);
							            getContentResolver().insert(Uri.parse("content://sms/outbox"), values1);
										Toast.makeText(context, "No Service", Toast.LENGTH_SHORT).show();
										unregisterReceiver(sendBroadcastReceiver);
										stop(context);
										break;
									default:
									case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
										ContentValues values = new ContentValues();
										values.put("address", phoneNumber);
						                values.put("body", message);
						                values.put("read", 1);
						                values.put("error_code", 1);
						                getContentResolver().insert(Uri.parse("content://sms/outbox"), values);
										Toast.makeText(context, "Message Sending Fail", Toast.LENGTH_SHORT).show();
										unregisterReceiver(sendBroadcastReceiver);
										stop(context);
										break;
									}
							}
							
						};
						// The receiver is registered before sending, so no part can report before
						// something is listening for it.
						registerReceiver(sendBroadcastReceiver, new IntentFilter(sentAction)); 
						sms.sendMultipartTextMessage(phoneNumber,null,parts, sendPIList, deliverPIList);
					}catch(Exception e)
					{
						// A send failure such as a missing permission is logged and then reported
						// to the receiver as a generic failure of every part.
						Log.v("permissiom",e.toString());
						for (PendingIntent pi : sendPIList)
							try { pi.send(SmsManager.RESULT_ERROR_GENERIC_FAILURE); } catch (PendingIntent.CanceledException c) {}
					}
			}
    		};
    		new Thread(mRun).start();
    }
	    
	public void stop (Context context)
	{
		// count is raised on each start and lowered here, as each send's result is handled. The
		// service stops only when no send is in flight.
		if(--count == 0)
		{
			context.stopService(new Intent(this,messageService.class));
		}
	}	    
	public class insertSms extends AsyncTask<String,Integer,Long>
	{
		@Override
		protected Long doInBackground(String... data)
		{
			ContentValues values = new ContentValues();
            values.put("address", data[0]);
            values.put("body", data[1]);
            values.put("read", 1);
            values.put("type", 2);
			getContentResolver().insert(Uri.parse("content://sms/sent"), values);
			return null;
		}
		protected void onPostExecute(Long result) 
		{
            super.onPostExecute(result);
            Toast.makeText(getBaseContext(), "Send Successfully", Toast.LENGTH_SHORT).show();
         }
		
	}
	/**
	 * Takes the address first and the body second, the order onStart passes them in. It does not
	 * wait for the result, which arrives later at the receiver.
	 */
	public class sendSMS extends AsyncTask<String,Integer,Long>
	{
		@Override
		protected Long doInBackground(String... data)
		{
			sendMultipartSms(data[0], data[1]);
			return null;
		}
		protected void onPostExecute(Long result) 
		{
            super.onPostExecute(result);
            
         }
		
	}
}
