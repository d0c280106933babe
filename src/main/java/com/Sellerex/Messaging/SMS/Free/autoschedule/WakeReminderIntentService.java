/*
 * Subclasses supply doReminderWork; onHandleIntent is final, so each queued intent reaches that
 * method in turn, off the main thread.
 */
package com.Sellerex.Messaging.SMS.Free.autoschedule;

import android.app.IntentService;
import android.content.Intent;

/**
 * Runs each reminder intent's work on the service's worker thread.
 */
public abstract class WakeReminderIntentService extends IntentService {

	abstract void doReminderWork(Intent intent);

	public WakeReminderIntentService(String name) {
		super(name);
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		doReminderWork(intent);
	}
}
