/*
 * Schedules one wake-up alarm per schedule row: setReminder wraps a broadcast to AlarmReceiver,
 * carrying the row id under Constant.KEY_EVENT_ROWID, and hands it to AlarmManager for the
 * calendar's time.
 */
package com.Sellerex.Messaging.SMS.Free.autoschedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.Sellerex.Messaging.SMS.Free.constant.Constant;

import java.util.Calendar;

/**
 * Sets the alarm of one schedule row: at the given time it broadcasts the row id to AlarmReceiver.
 */
public class EventReminderManager {

	private Context mContext;
	private AlarmManager mAlarmManager;

	public EventReminderManager(Context context) {
		mContext = context;
		mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * The row id is also the request code, so each row keeps one alarm and setting it again moves it.
	 */
	public void setReminder(long rowId, Calendar when) {
		Intent intent = new Intent(mContext, AlarmReceiver.class);
		intent.putExtra(Constant.KEY_EVENT_ROWID, rowId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, (int) rowId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP counts in wall-clock time and wakes the device; set makes a one-shot alarm.
		mAlarmManager.set(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), pendingIntent);
	}
}
