package com.Sellerex.Messaging.SMS.Free;

import android.os.Binder;

import com.Sellerex.Messaging.SMS.Free.host.ContactsStoreProvider;
import com.Sellerex.Messaging.SMS.Free.host.SmsStoreProvider;
import com.android.internal.telephony.ISms;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/**
 * Registers the phone's SMS store and contacts stand-ins (stubs/) with Robolectric, the host, and
 * the phone's SMS service (isms) that SmsManager.divideMessage asks and Robolectric lacks; the
 * sends themselves are recorded by Robolectric's SmsManager shadow.
 */
public class Host {

	public static void register() {
		Robolectric.buildContentProvider(SmsStoreProvider.class).create("sms");
		Robolectric.buildContentProvider(ContactsStoreProvider.class).create("com.android.contacts");
		final Binder binder = new Binder();
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] { ISms.class }, (proxy, method, args) -> method.getName().equals("asBinder") ? binder
						: ReflectionHelpers.defaultValueForType(method.getReturnType().getName())));
	}
}
