package com.Sellerex.Messaging.SMS.Free.autoschedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
	/*
	 * Called when the scheduled alarm fires. Reads the event id from the
	 * received intent and starts EventReminderService with that id.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// getExtras() is null for an intent without extras. A missing key reads as 0. The id is
		// passed on under the same key that EventReminderService reads.
		long rowId = intent.getExtras().getLong("event_id");
		Log.d("TAG", "eventId in AlarmReceiver: " + rowId);
		Intent startServiceIntent = new Intent(context,
				EventReminderService.class);
		startServiceIntent.putExtra("event_id", rowId);
		context.startService(startServiceIntent);
	}

}
