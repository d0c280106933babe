package com.Sellerex.Messaging.SMS.Free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.Sellerex.Messaging.SMS.Free.FakeSms.FakeSmsAvtivity;
import com.Sellerex.Messaging.SMS.Free.constant.Constant;
import com.Sellerex.Messaging.SMS.Free.data.MessageData;
import com.Sellerex.Messaging.SMS.Free.db.DBHelper;
import com.Sellerex.Messaging.SMS.Free.host.SmsStoreProvider;
import com.Sellerex.Messaging.SMS.Free.folder.SmsInForward;
import com.Sellerex.Messaging.SMS.Free.setting.DisplayMessagePopup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class IncomingSmsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Host.register();
		// Host.register runs first so the providers exist before any test receives or sends.
		Constant.insertPopupCheckerValue(true); // none of the app's screens is in front
	}

	/** A 3GPP SMS-DELIVER PDU (no SMSC, UCS-2 text) carrying part seq of total of message ref. */
	private static byte[] pdu(String from, int ref, int total, int seq, String text) {
		ByteArrayOutputStream p = new ByteArrayOutputStream();
		// Drops the leading plus sign, so from must be a '+' followed by digits only.
		String digits = from.substring(1);
		p.write(0x00); // no SMSC address
		p.write(0x44); // SMS-DELIVER with a user data header
		// The address length field counts digits, not bytes.
		p.write(digits.length());
		p.write(0x91); // international number
		// Digits are packed two per byte, swapped: digit i in the low nibble and digit i+1 in the
		// high nibble, with 0xF padding an odd count. For 15551234567 the bytes are 0x51 0x55 0x21
		// 0x43 0x65 0xF7.
		for (int i = 0; i < digits.length(); i += 2) {
			int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
			p.write(high << 4 | (digits.charAt(i) - '0'));
		}
		p.write(0x00); // protocol id
		p.write(0x08); // UCS-2
		p.writeBytes(new byte[] { 0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00 }); // time stamp
		// UTF-16BE gives two bytes per character, the same as UCS-2 for characters in the basic
		// plane.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		// For UCS-2 the user data length counts octets: 6 header bytes plus the body, so "Salam"
		// gives 6 + 10 = 16. The value must fit in one byte.
		p.write(6 + body.length);
		// Header length 5, then element 0 (8-bit reference concatenation) of length 3, then the
		// reference, the part count and this part's 1-based number.
		p.writeBytes(new byte[] { 5, 0, 3, (byte) ref, (byte) total, (byte) seq }); // concatenation header
		p.writeBytes(body);
		return p.toByteArray();
	}

	/**
	 * Every part shares ref and the part count, and is numbered from 1 in argument order, so the
	 * receiver can join them back into one message.
	 */
	private void receive(String from, int ref, String... parts) {
		Object[] pdus = new Object[parts.length];
		for (int i = 0; i < parts.length; i++) {
			pdus[i] = pdu(from, ref, parts.length, i + 1, parts[i]);
		}
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", pdus);
		intent.putExtra("format", "3gpp");
		// Sent with no receiver permission, and the looper is idled so the receiver's work
		// finishes before the test reads any state.
		app.sendOrderedBroadcast(intent, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The inbox rows as "address: body", newest first. */
	private String inbox() {
		// No sort order is passed, so rows come back in the provider's order. An empty store
		// yields an empty string.
		Cursor c = app.getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, null);
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext()) {
			rows.append(c.getString(c.getColumnIndex("address"))).append(": ")
					.append(c.getString(c.getColumnIndex("body"))).append("\n");
		}
		c.close();
		return rows.toString();
	}

	private int popupRows() throws Exception {
		DBHelper helper = new DBHelper(app);
		// Counts rows waiting in SMSPopup, one per message still to be shown as a popup.
		helper.createDataBase();
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT id FROM SMSPopup", null);
		int n = c.getCount();
		c.close();
		helper.close();
		return n;
	}

	private static String title(Notification n) {
		// String.valueOf turns a missing title into "null" instead of throwing.
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	private Notification onlyNotification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification must exist, so a second message must replace the first rather
		// than add another.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		return shadowOf(nm).getNotification(0);
	}

	/** The one notification: its ticker and title, and a tap opens the message's conversation. */
	private void assertNotifies(String title, String body) {
		Notification n = onlyNotification();
		assertEquals(app.getString(R.string.English_new_message), n.tickerText.toString());
		assertEquals(title, title(n));
		// getSavedIntent returns the intent the notification's PendingIntent wraps, which is what
		// a tap would start.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MessageInboxDetail.class.getName(), open.getComponent().getClassName());
		assertEquals(body, row(open).body);
	}

	private static MessageData row(Intent intent) {
		// The app passes the whole message as serialized MessageData under the extra "MessageRow".
		return (MessageData) intent.getSerializableExtra("MessageRow");
	}

	@Test
	public void twoPartSmsIsStoredWholeNotifiedAndPoppedUp() throws Exception {
		// Both parts travel in one broadcast under reference 7 and must be stored as a single
		// joined row.
		receive("+15551234567", 7, "Assalamu alaikum, ", "how are you?");

		assertEquals("+15551234567: Assalamu alaikum, how are you?\n", inbox());
		assertNotifies("+15551234567", "Assalamu alaikum, how are you?");

		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(DisplayMessagePopup.class.getName(), popup.getComponent().getClassName());
		assertEquals("+15551234567", row(popup).address);
		assertEquals(1, popupRows());
	}

	@Test
	public void popupSettingOffStoresAndNotifiesWithoutPopup() throws Exception {
		// Written with commit, so the popup switch is off before the broadcast is handled.
		app.getSharedPreferences(Constant.SETTING_PREFERENCE, 0).edit()
				.putBoolean(Constant.SETTING_SMS_POPUP_CHECK_KEY, false).commit();
		receive("+15551234567", 8, "Salam");

		assertEquals("+15551234567: Salam\n", inbox());
		onlyNotification();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(0, popupRows());
	}

	@Test
	public void popupShowsTheMessageAndClosingOpensTheNextWaitingOne() throws Exception {
		// Speech is turned off here. The contact gives the second sender a name, while the first
		// sender has none and shows as its number.
		app.getSharedPreferences(Constant.SETTING_PREFERENCE, 0).edit()
				.putBoolean(Constant.SETTING_SMS_SPEAK_CHECK_KEY, false).commit();
		ContentValues contact = new ContentValues();
		contact.put(Phone.DISPLAY_NAME, "Ahmed");
		contact.put(Phone.NUMBER, "+4477001234");
		app.getContentResolver().insert(Phone.CONTENT_URI, contact);
		receive("+15551234567", 1, "First");
		receive("+4477001234", 2, "Second");
		// getNextStartedActivity hands back the latest start, the one for the second message.
		// Clearing drops the first message's start, so later checks see only new starts.
		Intent second = shadowOf(app).getNextStartedActivity(); // the latest start
		shadowOf(app).clearNextStartedActivities();
		// The single notification now carries the latest sender's contact name.
		assertEquals("Ahmed", title(onlyNotification()));
		assertEquals(2, popupRows());

		DisplayMessagePopup popup = Robolectric.buildActivity(DisplayMessagePopup.class, second).setup().get();
		assertEquals("Ahmed", ((TextView) popup.findViewById(R.id.nameText)).getText().toString());
		assertEquals("Second", ((TextView) popup.findViewById(R.id.descriptionTextView)).getText().toString());
		assertFalse(((TextView) popup.findViewById(R.id.dateText)).getText().toString().isEmpty());
		assertNotNull(((ImageView) popup.findViewById(R.id.imageButton)).getDrawable()); // the contact's picture
		// Opening the popup removes its own message from the queue, leaving only the first
		// message.
		assertEquals(1, popupRows());

		popup.findViewById(R.id.replyButton).performClick();
		Intent reply = shadowOf(popup).getNextStartedActivity();
		assertEquals(MessageInboxDetail.class.getName(), reply.getComponent().getClassName());
		assertEquals("Second", row(reply).body);
		popup.findViewById(R.id.forwardButton).performClick();
		Intent forward = shadowOf(popup).getNextStartedActivity();
		assertEquals(SmsInForward.class.getName(), forward.getComponent().getClassName());
		assertEquals("Second", forward.getStringExtra("MessageRow"));

		// Closing finishes this popup and starts another for the message still queued.
		popup.findViewById(R.id.closeButton).performClick();
		assertTrue(popup.isFinishing());
		Intent next = shadowOf(popup).getNextStartedActivity();
		assertEquals(DisplayMessagePopup.class.getName(), next.getComponent().getClassName());
		assertEquals("First", row(next).body);

		DisplayMessagePopup last = Robolectric.buildActivity(DisplayMessagePopup.class, next).setup().get();
		assertEquals("+15551234567", ((TextView) last.findViewById(R.id.nameText)).getText().toString());
		assertEquals(0, popupRows());
		last.findViewById(R.id.closeButton).performClick();
		// With the queue empty, closing the last popup starts nothing.
		assertNull(shadowOf(last).getNextStartedActivity());
	}

	@Test
	public void popupSpeaksItsMessageWhenSpeechIsOn() throws Exception {
		// Speech is left at its default setting here.
		receive("+15551234567", 3, "Peace be upon you");
		DisplayMessagePopup popup = Robolectric.buildActivity(DisplayMessagePopup.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// Initialisation is reported by hand, since the shadow never calls onInit itself.
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		String expected = "Message From +15551234567 Peace be upon you";
		// The loop sleeps instead of idling the looper, so it waits on work done on another
		// thread. After 50 × 100 ms it gives up and lets the assert report the failure.
		for (int i = 0; i < 50 && tts.getLastSpokenText() == null; i++) {
			Thread.sleep(100);
		}
		assertEquals(expected, tts.getLastSpokenText());

		// Cleared, so the next check sees only what the speak button itself says.
		tts.clearLastSpokenText();
		popup.findViewById(R.id.speakButton).performClick();
		assertEquals(expected, tts.getLastSpokenText());
	}

	@Test
	public void testSmsLandsInTheInboxWithItsNotification() {
		FakeSmsAvtivity activity = Robolectric.buildActivity(FakeSmsAvtivity.class).setup().get();
		((EditText) activity.findViewById(R.id.messageEditText)).setText("Test salam");
		activity.findViewById(R.id.sendButton).performClick();

		// A test message is stored from +0000000000 and notifies under the title "Islamic Test
		// Message".
		assertEquals("+0000000000: Test salam\n", inbox());
		assertNotifies("Islamic Test Message", "Test salam");
	}

	/** The phone's store as an app that is not the default SMS app finds it: rows read, writes dropped. */
	public static class ReadOnlySmsStore extends SmsStoreProvider {
		/**
		 * False by default, so writes go through until a test sets it.
		 */
		boolean readOnly;

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Returning null reports that no row was made, as a refusing store would.
			return readOnly ? null : super.insert(uri, values);
		}
	}

	@Test
	public void testSmsThatTheStoreDropsPostsNoNotification() {
		ReadOnlySmsStore store = Robolectric.buildContentProvider(ReadOnlySmsStore.class).create("sms").get();
		ContentValues v = new ContentValues();
		v.put("address", "+15551234567");
		v.put("body", "Salam");
		// Seeded before writes are turned off, so the inbox has a row to read.
		app.getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
		store.readOnly = true;
		FakeSmsAvtivity activity = Robolectric.buildActivity(FakeSmsAvtivity.class).setup().get();
		((EditText) activity.findViewById(R.id.messageEditText)).setText("Test salam");
		activity.findViewById(R.id.sendButton).performClick();

		// The fake message is dropped by the store, so only the seeded row remains and no
		// notification is posted.
		assertEquals("+15551234567: Salam\n", inbox());
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
	}

	@Test
	public void emptyTestSmsWarnsAndHelpExplains() {
		FakeSmsAvtivity activity = Robolectric.buildActivity(FakeSmsAvtivity.class).setup().get();
		// Sending with an empty message field shows the toast and stores nothing.
		activity.findViewById(R.id.sendButton).performClick();
		assertEquals(app.getString(R.string.English_empty_input), ShadowToast.getTextOfLatestToast());
		assertEquals("", inbox());

		activity.findViewById(R.id.helpButton).performClick();
		TextView help = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.descriptionTextView);
		assertEquals(app.getString(R.string.English_help_fake), help.getText().toString());
	}
}
