/*
 * Sends a scheduled SMS when started with an event_id extra, such as the intent AlarmReceiver
 * builds. doReminderWork stores the id in rowID, getDBRecord loads that schedule row into
 * phoneNumber and message and calls sendMessage only for an enabled row, and sendMessage splits
 * the text, registers result receivers and hands the parts to SmsManager. On a successful send the
 * message is added to the sent box; with no service it goes to the outbox.
 */
package com.Sellerex.Messaging.SMS.Free.autoschedule;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.Sellerex.Messaging.SMS.Free.db.DBHelper;

import java.io.IOException;
import java.util.ArrayList;

public class EventReminderService extends WakeReminderIntentService {

	int rowID;
	String phoneNumber, message;

	private BroadcastReceiver sendBroadcastReceiver, deliveryBroadcastReceiver;

	/*
	 * Passes the worker name to the WakeReminderIntentService constructor.
	 */
	public EventReminderService() {
		super("EventReminderService");
	}

	/*
	 * Reads the event id from the intent and sends the SMS stored for that
	 * schedule.
	 */
	@Override
	void doReminderWork(Intent intent) {

		Long rowId = intent.getExtras().getLong("event_id");
		// The extra is a long; intValue narrows it to the int used in the query, keeping only the
		// low 32 bits of larger ids.
		rowID = rowId.intValue();
		getDBRecord();
	}

	private void getDBRecord() {

		DBHelper myDbHelper = new DBHelper(this);

		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		myDbHelper.openDataBase();

		SQLiteDatabase db = myDbHelper.getReadableDatabase();

		Cursor cursor = null;

		try {
			cursor = db.query("schedule", null,
					"scheduleid = " + rowID, null, null, null, null);
		} catch (Exception e) {
		}

		int numberColumn = cursor.getColumnIndex("number");
		int messageColumn = cursor.getColumnIndex("message");
		int checkColumn = cursor.getColumnIndex("isCheck");

		try {
			// Leaves the cursor on the last row, so if several rows matched the last one is used;
			// with no rows the reads below throw, the exception is caught and nothing is sent.
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
			}

			if (cursor.getString(numberColumn) != null) {
				phoneNumber = cursor.getString(numberColumn);

			}
			if (cursor.getString(messageColumn) != null) {

				message = cursor.getString(messageColumn);

			}

			// Both number and text are needed before a send, and the schedule must be switched on.
			if (phoneNumber != null && message != null && cursor.getInt(checkColumn) == 1) {
				sendMessage(phoneNumber, message);
			}

		} catch (Exception e) {

		}
		cursor.close();
		myDbHelper.close();
	}

	private void sendMessage(String phoneNumber, final String message) {

		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";
		ArrayList<PendingIntent> sentList = new ArrayList<PendingIntent>();
		ArrayList<PendingIntent> deliveredList = new ArrayList<PendingIntent>();
		SmsManager smsManager = SmsManager.getDefault();
		// divideMessage splits text longer than one SMS into parts; one sent and one delivery
		// PendingIntent is added per part, so the lists match the parts passed to
		// sendMultipartTextMessage.
		ArrayList<String> parts = smsManager.divideMessage(message);

		for (int i = 0; i < parts.size(); i++) {
			// Every PendingIntent here has request code 0 and the same action, so getBroadcast
			// returns equal intents and each part reports through the same broadcast action.
			sentList.add(PendingIntent.getBroadcast(this, 0, new Intent(SENT),
					0));
			deliveredList.add(PendingIntent.getBroadcast(this, 0, new Intent(
					DELIVERED), 0));
		}

		try {

			sendBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// RESULT_OK copies the message into the sent box with read set to 1;
					// RESULT_ERROR_NO_SERVICE stores it in the outbox with error_code 1; the other
					// listed errors only show a toast. The address comes from the phoneNumber
					// field, the body from the captured parameter.
					switch (getResultCode()) {
					case Activity.RESULT_OK:

						ContentValues values = new ContentValues();
						values.put("address", EventReminderService.this.phoneNumber);
						values.put("body", message);
						values.put("read", 1);
						getContentResolver().insert(
								Uri.parse("content://sms/sent"), values);

						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						Toast.makeText(context, "Failer", Toast.LENGTH_LONG)
								.show();
						break;
					case SmsManager.RESULT_ERROR_NO_SERVICE:

						ContentValues outboxValues = new ContentValues();
						outboxValues.put("address", EventReminderService.this.phoneNumber);
						outboxValues.put("body", message);
						outboxValues.put("read", 1);
						outboxValues.put("error_code", 1);

						getContentResolver().insert(
								Uri.parse("content://sms/outbox"), outboxValues);

						Toast.makeText(context, "No Service", Toast.LENGTH_LONG)
								.show();
						break;

					case SmsManager.RESULT_ERROR_NULL_PDU:
						Toast.makeText(context, "No PDU", Toast.LENGTH_LONG)
								.show();
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						Toast.makeText(context, "Radio Off", Toast.LENGTH_LONG)
								.show();
						break;
					}
					// Each receiver unregisters itself after its first broadcast, so for a message
					// split into several parts only the first result that arrives is handled.
					getApplicationContext().unregisterReceiver(this);
				}

			};

			deliveryBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// RESULT_CANCELED from the delivery report is shown as not delivered; other
					// codes skip the toast and go straight to unregistration.
					switch (getResultCode()) {
					case Activity.RESULT_OK:

						Toast.makeText(context, "Sms Delivered",
								Toast.LENGTH_LONG).show();
						break;
					case Activity.RESULT_CANCELED:

						Toast.makeText(context, "Sms not Delivered",
								Toast.LENGTH_LONG).show();
						break;

					}
					getApplicationContext().unregisterReceiver(this);
				}
			};

			// Both receivers are registered before sending so that no result broadcast is missed. They
			// are registered on the application, as this service ends once the send is handed over,
			// before the results arrive.
			getApplicationContext().registerReceiver(deliveryBroadcastReceiver, new IntentFilter(
					DELIVERED));
			getApplicationContext().registerReceiver(sendBroadcastReceiver, new IntentFilter(SENT));

			smsManager.sendMultipartTextMessage(phoneNumber, null, parts,
					sentList, deliveredList);

		} catch (Exception ex) {
			// Send failures, such as a missing SMS permission, are only logged, and the receivers
			// that would wait for the send's results are unregistered.
			Log.v("permissiom", ex.toString());
			getApplicationContext().unregisterReceiver(sendBroadcastReceiver);
			getApplicationContext().unregisterReceiver(deliveryBroadcastReceiver);

		}
	}
}
