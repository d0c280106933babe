/*
 * Handles an incoming SMS broadcast. It stops the broadcast from going further, joins the PDU
 * bodies into one text and writes that text to the system SMS inbox itself. It then reads the
 * inbox back, newest first, to find the stored row from the sender, and looks up a contact name
 * and id for it; these go into a MessageData. That object is passed to a status-bar notification
 * and, when the popup setting and Constant's popup checker allow, saved in the SMSPopup table and
 * shown in a popup activity. The fields carry this state from onReceive into the two private
 * helpers.
 */
package com.Sellerex.Messaging.SMS.Free;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.util.Log;

import com.Sellerex.Messaging.SMS.Free.constant.Constant;
import com.Sellerex.Messaging.SMS.Free.data.MessageData;
import com.Sellerex.Messaging.SMS.Free.db.DBHelper;
import com.Sellerex.Messaging.SMS.Free.setting.DisplayMessagePopup;

import java.io.IOException;

public class SimpleSmsReciever extends BroadcastReceiver
{
	/**
	 * Reset to an empty string at the start of each onReceive, then each part's body is appended.
	 */
	private String message;
	/**
	 * Overwritten for every PDU, so it ends as the last part's originating address.
	 */
	private String senderNumber;
	/**
	 * Stays null unless an inbox row from senderNumber is found; the notification and the popup
	 * both depend on it.
	 */
	private MessageData messageData;
	private SharedPreferences settingPreference;
	private Context appContext;

	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		appContext 	 = context;
        Bundle bundle = intent.getExtras();
        String person = null;
        message = "";
        
        if (bundle != null) 
        {
        	this.abortBroadcast();
    
        	// The "pdus" extra holds one byte array for each part of a multipart message.
        	Object[] pdus = (Object[]) bundle.get("pdus");
        	
            final SmsMessage[] msgs = new SmsMessage[pdus.length];
            for (int i = 0; i < msgs.length; i++) 
            {
                msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                // Bodies are joined in arrival order, so the parts "Hel" and "lo" give "Hello".
                message	+= msgs[i].getMessageBody().toString();
                senderNumber = msgs[i].getOriginatingAddress();
            }
            
            AssetManager am = appContext.getAssets();
            try
            {
            	// Constant's ECard list is refreshed from the asset folder ECard on every received
            	// message. An IOException is only printed, and the message is still stored and
            	// handled.
            	Constant.insertECard(am.list("ECard"));
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
            
            ContentValues values = new ContentValues();
			values.put("address",senderNumber);
			values.put("body",message);
			// Only address and body are written here. The id, date, type and thread_id come from
			// the row that the query below reads back.
			context.getContentResolver().insert( Uri.parse("content://sms/inbox"), values);
            
			settingPreference 		= appContext.getSharedPreferences(Constant.SETTING_PREFERENCE, Context.MODE_PRIVATE);
            // Both settings default to true, so a missing key counts as enabled. If neither is
            // set, or no row matches, messageData stays null: the notification gets a null
            // "MessageRow" and no popup opens.
            if(settingPreference.getBoolean(Constant.SETTING_SMS_NOTIFICATION_CHECK_KEY, true) || settingPreference.getBoolean(Constant.SETTING_SMS_POPUP_CHECK_KEY, true))
            {
            	// Newest first, so position 0 holds the most recent row.
            	String sortOrder 	= "date DESC";
            	int read 		= 0;
            	
            	Uri uriSMSURI = Uri.parse("content://sms/inbox");
            	Cursor cur = context.getContentResolver().query(uriSMSURI, null, null,null, sortOrder);
            	
            	if(cur != null && cur.getCount() > 0)
            	{
					cur.moveToLast();
		            
					int id 			= cur.getColumnIndex("_id");
		            
		            int address 	= cur.getColumnIndex("address");
		            int date 		= cur.getColumnIndex("date");
		            int body 		= cur.getColumnIndex("body");
		            int type 		= cur.getColumnIndex("type");
		            int thread_id 	= cur.getColumnIndex("thread_id");
		            
		            String contactId 				= null;
		            
					// The scan starts at position 0, so the first row whose address equals
					// senderNumber is the latest one stored from that number. The comparison is an
					// exact string match, so the same number written in another format does not
					// match.
					for(int i=0;i<cur.getCount();i++)
					{
						cur.moveToPosition(i);
						String mobileNumber 		= cur.getString(address);
						if (senderNumber.equals(mobileNumber))
						{
							// Display name from the phone lookup, or null when no contact has this
							// number.
							person = getContactByAddr(cur.getString(address));
					        
					        // Contact id found by display name. If several contacts share the
					        // name, the loop keeps the last one's id. When person is null, the
					        // query is for the literal text "null".
					        Cursor c = appContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, "display_name=?", new String[] { String.valueOf(person) }, null);
				            if (c != null && c.getCount() > 0)
				            {
					            while(c.moveToNext())
					            {
					               contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
					            
					            }
				            }
				            c.close();
					        // The counter is stored as the text "-1", read as 0, and the last
					        // field as null.
					        messageData 			= new MessageData(cur.getInt  (id), 
										                              cur.getString  (address), 
										                              person, 
										                              cur.getString  (date), 
										                              cur.getString  (body), 
										                              cur.getString  (type), 
										                              String.valueOf(-1), 
										                              Long.valueOf(cur.getString  (thread_id)),
										                              read,
										                              contactId,
										                              null);
					        break;
						}
					}
            	}
            	cur.close();
            }
            
            if(settingPreference.getBoolean(Constant.SETTING_SMS_NOTIFICATION_CHECK_KEY, true))
            {
				NotificationManager mNotificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
				String tickerText		= "New message";
				if(settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) != null)
				{
					String packageName = appContext.getPackageName();
	    			// The ticker resource name is the stored language plus "_new_message"; for
	    			// example, "en" gives the string resource en_new_message.
	    			String resourceName 	= settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)+"_new_message";
	    			int resourceId 		= appContext.getResources().getIdentifier(resourceName, "string", packageName);
	    			tickerText = appContext.getString(resourceId);
				}
				Notification notification = new Notification(R.drawable.notify_sms, tickerText, System.currentTimeMillis());
				CharSequence contentTitle;
				// The contact name is preferred as the title, with the sender's number as the
				// fallback.
				if(person != null)
				{
					contentTitle =person;
				}else
				{
					contentTitle = senderNumber;
				}
				CharSequence contentText	= message;
				Intent notificationIntent 	= new Intent(appContext, MessageInboxDetail.class);
				// May be null when no inbox row matched the sender.
				notificationIntent.putExtra("MessageRow", messageData);
				notification.flags 		|= Notification.FLAG_AUTO_CANCEL;
				// Request code 0 with FLAG_UPDATE_CURRENT, together with notify id 0, means each
				// new message replaces both the shown notification and the extras of the earlier
				// intent.
				PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(appContext, contentTitle, contentText, contentIntent);
				notification.defaults 	= Notification.DEFAULT_ALL;
				mNotificationManager.notify(0, notification);
            }
            // All three must hold. Without a matched row, no popup is started, even when the
            // setting and the checker allow it.
            if(settingPreference.getBoolean(Constant.SETTING_SMS_POPUP_CHECK_KEY, true) && Constant.getPopupCheckerValue() && messageData != null)
            {
            	// The row is saved before the popup is started, so it is already in the table when
            	// the popup opens.
            	saveInDB();
            	Intent intentPopup = new Intent(appContext, DisplayMessagePopup.class);
            	intentPopup.putExtra("MessageRow", messageData);
            	intentPopup.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            	appContext.startActivity(intentPopup);
            }
        }
    }

	/**
	 * Returns the display name of the first contact that the phone lookup matches to addr. Returns
	 * null when addr is null or no contact matches.
	 */
	private String getContactByAddr(String addr) 
	{
	    String name = null;
	    if (addr != null)
	    {
		    Uri personUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, addr);
		    Cursor cur = appContext.getContentResolver().query(personUri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },null, null, null);
		
		    if (cur.moveToFirst()) 
		    {
		        int nameIdx = cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
		        name   = cur.getString(nameIdx);
		    }
		    cur.close();
	    }
	    return name;
	}
	
	/**
	 * Copies messageData into the SMSPopup table. A failure to create the database becomes an
	 * Error. An exception during the insert is ignored, so setTransactionSuccessful is skipped and
	 * endTransaction rolls the insert back. db.insert returns -1 when it fails, and that value is
	 * what gets logged.
	 */
	private void saveInDB()
	{
		DBHelper myDbHelper = new DBHelper(appContext);
		try {
			myDbHelper.createDataBase();
 	 
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
	 
		myDbHelper.openDataBase();
		SQLiteDatabase db 	= myDbHelper.getWritableDatabase();
		ContentValues cv 	= new ContentValues();
		try
		{
			db.beginTransaction();
			cv.put("id",messageData.id);
			cv.put("address",messageData.address);
			cv.put("person",messageData.person);
			cv.put("date",messageData.date);
			cv.put("body",messageData.body);
			cv.put("type",messageData.type);
			cv.put("counter",-1);
			// thread_id is stored as text, while the other numbers keep their types.
			cv.put("thread_id",String.valueOf(messageData.thread_id));
			cv.put("read",messageData.read);
			cv.put("ContactID",messageData.ContactID);
			long rowId = db.insert("SMSPopup", null, cv);
			db.setTransactionSuccessful();
			Log.e("savedindb",rowId + "");
		}catch(Exception e)
		{}
		db.endTransaction();
		db.close();
		myDbHelper.close();
	}
}
