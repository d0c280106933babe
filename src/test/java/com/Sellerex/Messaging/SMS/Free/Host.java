package com.Sellerex.Messaging.SMS.Free;

import com.Sellerex.Messaging.SMS.Free.host.ContactsStoreProvider;
import com.Sellerex.Messaging.SMS.Free.host.SmsStoreProvider;

import org.robolectric.Robolectric;

/**
 * Registers the phone's SMS store and contacts stand-ins (stubs/) with Robolectric, the host.
 */
public class Host {

	public static void register() {
		Robolectric.buildContentProvider(SmsStoreProvider.class).create("sms");
		Robolectric.buildContentProvider(ContactsStoreProvider.class).create("com.android.contacts");
	}
}
