/*
 * Test wiring used by every test's setup. register() installs in-memory content providers under
 * the sms and contacts authorities, plus an isms binder built as a dynamic proxy that answers
 * every call with a harmless default. longPressByTouch() sends real touch events through the
 * paused main looper, so the list runs its own long-press timing.
 */
package com.Sellerex.Messaging.SMS.Free;

import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.Sellerex.Messaging.SMS.Free.host.ContactsStoreProvider;
import com.Sellerex.Messaging.SMS.Free.host.SmsStoreProvider;
import com.android.internal.telephony.ISms;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;

/**
 * Registers the phone's SMS store and contacts stand-ins (stubs/) with Robolectric, the host, and
 * the phone's SMS service (isms) that SmsManager.divideMessage asks and Robolectric lacks; the
 * sends themselves are recorded by Robolectric's SmsManager shadow.
 */
public class Host {

	public static void register() {
		Robolectric.buildContentProvider(SmsStoreProvider.class).create("sms");
		Robolectric.buildContentProvider(ContactsStoreProvider.class).create("com.android.contacts");
		// One Binder is created up front so every asBinder call on the proxy returns the same
		// object.
		final Binder binder = new Binder();
		// Every other ISms method returns the default value for its return type (null, zero or
		// false), so callers succeed without anything being sent or stored here.
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] { ISms.class }, (proxy, method, args) -> method.getName().equals("asBinder") ? binder
						: ReflectionHelpers.defaultValueForType(method.getReturnType().getName())));
	}

	/** A finger put on a shown row of the list, held past the long-press timeout, then lifted. */
	public static void longPressByTouch(ListView list, int position) {
		// A frame passes first, so the list has laid out any change, as before a person's touch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// getChildAt counts only laid-out children, so the adapter position is shifted by the
		// first visible one; position 7 with row 5 first on screen is child 2. The row must be on
		// screen, or row is null.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// The point is in the list's own coordinates: half the row's width across, and the
		// vertical middle measured from the row's top.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the clock past the tap timeout plus the long-press timeout, with margin, lets
		// the list's pending long-press check fire while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		// The up event is stamped 1000 ms after the down event at time 0, which keeps it well
		// after the long press.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
		// Runs whatever the up event and the long-press handler posted, so callers see the result
		// at once.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
