/*
 * Drives the inbox, the conversation screen and sending under Robolectric, against an SMS store
 * seeded through the content resolver. Helpers insert contacts and messages, open the inbox from
 * the home screen's tile, and idle the main looper until the app's background loads have finished.
 * Then they read back both the adapter rows and the stored columns. A send works like this: type
 * the text and tap Send, capture the started service Intent, run messageService on it, and fire
 * the shadow SmsManager's sent PendingIntents with a chosen result code. Each test checks what the
 * screens show and which folder, type and error code the stored row ended with.
 */
package com.Sellerex.Messaging.SMS.Free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Sellerex.Messaging.SMS.Free.data.MessageData;
import com.Sellerex.Messaging.SMS.Free.folder.SmsInForward;
import com.Sellerex.Messaging.SMS.Free.host.SmsStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MessageInboxTest {

	/**
	 * Application context used by every helper for resolver calls and for firing PendingIntents.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Runs before any insert or screen launch in each test.
		Host.register();
		// A person's finger: the screens run in touch mode, where lists keep no selected row.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	/**
	 * One Phone row per call; the inbox then shows this display name in place of the matching
	 * number.
	 */
	private void contact(String name, String number) {
		ContentValues v = new ContentValues();
		v.put(Phone.DISPLAY_NAME, name);
		v.put(Phone.NUMBER, number);
		app.getContentResolver().insert(Phone.CONTENT_URI, v);
	}

	private void sms(String box, String address, String body, long date, int read) {
		ContentValues v = new ContentValues();
		v.put("address", address);
		v.put("body", body);
		v.put("date", date);
		v.put("read", read);
		app.getContentResolver().insert(Uri.parse("content://sms/" + box), v);
	}

	/** The store's rows as "address|body|type|read|error_code". */
	private List<String> rows(String uri) {
		List<String> out = new ArrayList<String>();
		// Sorting by _id returns rows in insert order, so tests can compare exact lists. A null
		// column is concatenated as the text "null".
		Cursor c = app.getContentResolver().query(Uri.parse(uri), null, null, null, "_id");
		while (c.moveToNext()) {
			String row = "";
			for (String column : new String[] { "address", "body", "type", "read", "error_code" })
				row += (row.isEmpty() ? "" : "|") + c.getString(c.getColumnIndex(column));
			out.add(row);
		}
		c.close();
		return out;
	}

	/** Runs the main looper until the app's own threads have brought about done. */
	private static void await(Callable<Boolean> done) throws Exception {
		// Polls every 10 ms for up to 5 s. Idling first runs any results that background threads
		// have posted to the main looper, so each check sees them.
		for (long end = System.currentTimeMillis() + 5000; ; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			if (System.currentTimeMillis() > end) fail("timed out");
		}
	}

	/** The inbox that the home screen's Messages tile opens. */
	private MessageInbox startInbox() {
		// The home screen is paused after setup, as when another screen comes to the front. The
		// tile's recorded Intent then builds the inbox, so the inbox receives the same extras the
		// app would pass.
		PowerSmsActivity home = Robolectric.buildActivity(PowerSmsActivity.class).setup().pause().get();
		home.findViewById(R.id.messageButton).performClick();
		return Robolectric.buildActivity(MessageInbox.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** The inbox once its last page is in (the loading footer gone). */
	private MessageInbox openInbox() throws Exception {
		final MessageInbox inbox = startInbox();
		// The footer is the loading row; it is removed only after the last page has been added.
		await(() -> list(inbox).getFooterViewsCount() == 0);
		return inbox;
	}

	private static ListView list(Activity a) {
		// One helper serves both screens by picking the list id from the activity's class.
		return (ListView) a.findViewById(a instanceof MessageInbox ? R.id.listView : R.id.messageDetailList);
	}

	private static List<MessageData> items(Activity a) {
		List<MessageData> out = new ArrayList<MessageData>();
		// Keeps only MessageData items, so slots such as the loading footer's are skipped. With no
		// adapter yet, the result is an empty list.
		for (int i = 0; list(a).getAdapter() != null && i < list(a).getAdapter().getCount(); i++)
			if (list(a).getAdapter().getItem(i) instanceof MessageData) out.add((MessageData) list(a).getAdapter().getItem(i));
		return out;
	}

	private static View row(Activity a, int position) {
		// Builds a fresh row with no convert view, so it shows only what the adapter binds for
		// that position.
		return list(a).getAdapter().getView(position, null, list(a));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps an inbox row and opens the conversation it starts, once loaded. */
	private MessageInboxDetail openConversation(MessageInbox inbox, int position) throws Exception {
		// Clicks with the view built for that row, using its position as the id as well.
		list(inbox).performItemClick(row(inbox, position), position, position);
		Intent intent = shadowOf(inbox).getNextStartedActivity();
		assertEquals(MessageInboxDetail.class.getName(), intent.getComponent().getClassName());
		final MessageInboxDetail detail = Robolectric.buildActivity(MessageInboxDetail.class, intent).setup().get();
		await(() -> list(detail).getAdapter() != null);
		return detail;
	}

	private static void longPress(Activity a, int position) {
		// Calls the listener directly instead of simulating a touch.
		list(a).getOnItemLongClickListener().onItemLongClick(list(a), row(a, position), position, position);
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Types and taps Send; returns the messageService Intent the screen starts, or null within 1 s. */
	private Intent send(MessageInboxDetail detail, String text) throws Exception {
		((EditText) detail.findViewById(R.id.messageEditText)).setText(text);
		// Polls for up to 1 s. A null result means the screen started no service, as when the
		// share popup holds a send back.
		detail.findViewById(R.id.sendButton).performClick();
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (started != null) return started;
		}
		return null;
	}

	/** Runs messageService on the Intent, as the app starts it, then answers the send. */
	private void radioAnswers(Intent service, int result) throws Exception {
		// Clearing the last params first means the await below only matches this send.
		final ShadowSmsManager radio = shadowOf(SmsManager.getDefault());
		radio.clearLastSentMultipartTextMessageParams();
		Robolectric.buildService(messageService.class, service).create().startCommand(0, 1);
		await(() -> radio.getLastSentMultipartTextMessageParams() != null);
		assertEquals(service.getStringExtra("address"), radio.getLastSentMultipartTextMessageParams().getDestinationAddress());
		// Fires only the first part's sent intent, so callers pass bodies short enough for one
		// part.
		radio.getLastSentMultipartTextMessageParams().getSentIntents().get(0).send(app, result, null);
	}

	@Test
	public void inboxListsOneRowPerConversationWithNameOrNumberCountAndMarks() throws Exception {
		// 5551 has three messages including a sent reply, and its newest (3000) is unread; 5552
		// has one read message at 500.
		contact("Ali", "5551");
		sms("inbox", "5551", "salam", 1000, 1);
		sms("sent", "5551", "wa alaikum", 2000, 1);
		sms("inbox", "5551", "how are you", 3000, 0);
		sms("inbox", "5552", "hello", 500, 1);
		MessageInbox inbox = openInbox();

		// Rows are conversations, newest first. A count of 3 shows as " (3)", while a single
		// message shows an empty count.
		assertEquals(2, items(inbox).size());
		View ali = row(inbox, 0);
		assertEquals("Ali", text(ali, R.id.nameText));
		assertEquals(" (3)", text(ali, R.id.numberTextView));
		assertEquals("how are you", text(ali, R.id.descriptionText));
		// The new mark appears because 5551's latest message is unread; 5552 has nothing unread,
		// so its mark is gone.
		assertEquals(View.VISIBLE, ali.findViewById(R.id.newSmsImage).getVisibility());
		View stranger = row(inbox, 1);
		assertEquals("5552", text(stranger, R.id.nameText));
		assertEquals("", text(stranger, R.id.numberTextView));
		assertEquals(View.GONE, stranger.findViewById(R.id.newSmsImage).getVisibility());

		inbox.findViewById(R.id.editButton).performClick();
		assertEquals(SmsInForward.class.getName(), shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());
		MessageInboxDetail detail = openConversation(inbox, 0);
		assertEquals("Ali", ((TextView) detail.findViewById(R.id.topNumber)).getText().toString());
		// The conversation lists all three messages, the sent reply included.
		assertEquals(3, items(detail).size());
	}

	@Test
	public void emptyStoreSaysNoMessageAndANewMessageReloadsTheList() throws Exception {
		final MessageInbox inbox = openInbox();
		// With no rows, the empty-list view is shown.
		assertEquals(View.VISIBLE, inbox.findViewById(R.id.emptyList).getVisibility());
		sms("inbox", "5553", "new one", 1000, 0);
		// The insert comes after the inbox has opened, so only the store's change notification can
		// bring this row in.
		await(() -> items(inbox).size() == 1);
		assertEquals(View.GONE, inbox.findViewById(R.id.emptyList).getVisibility());
		assertEquals("5553", text(row(inbox, 0), R.id.nameText));
	}

	@Test
	public void listsTenConversationsAPageAndTheRestOnScrollingDown() throws Exception {
		// Twelve conversations; each inbox message (1000+i) is newer than its reply (900+i), so
		// 6011 sorts first.
		for (int i = 0; i < 12; i++) {
			sms("inbox", "" + (6000 + i), "m" + i, 1000 + i, 1);
			sms("sent", "" + (6000 + i), "r" + i, 900 + i, 1);
		}
		final MessageInbox inbox = startInbox();
		// The first page holds 10 conversations and the footer stays, since two remain.
		await(() -> items(inbox).size() == 10);
		assertEquals(1, list(inbox).getFooterViewsCount());
		assertEquals("6011", items(inbox).get(0).address);
		// Scrolling to position 10, the footer, loads the last two, leaving 6000 at the end.
		list(inbox).setSelection(10);
		await(() -> list(inbox).getFooterViewsCount() == 0);
		assertEquals(12, items(inbox).size());
		assertEquals("6000", items(inbox).get(11).address);
	}

	/** The SMS store, slow once to count the messages of thread 10, so a page is caught loading. */
	public static class SlowSmsStore extends SmsStoreProvider {
		final CountDownLatch slowing = new CountDownLatch(1);

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			if ("thread_id = 10".equals(selection) && slowing.getCount() > 0) {
				// The latch is released before sleeping, so the test can insert while this query
				// is still running.
				slowing.countDown();
				try { Thread.sleep(500); } catch (InterruptedException e) {}
			}
			return super.query(uri, projection, selection, args, sortOrder);
		}
	}

	@Test
	public void aMessageArrivingWhileAPageLoadsListsEachConversationOnce() throws Exception {
		SlowSmsStore store = Robolectric.buildContentProvider(SlowSmsStore.class).create("sms").get();
		for (int i = 0; i < 12; i++)
			sms("inbox", "" + (6000 + i), "m" + i, 1000 + i, 1);
		final MessageInbox inbox = startInbox();
		store.slowing.await();
		// Dated 5000, the newest message, and written while a page query is stalled.
		sms("inbox", "7000", "new", 5000, 1);
		await(() -> items(inbox).size() >= 10);
		// Longer than the 500 ms stall, so the delayed query has returned before scrolling.
		Thread.sleep(600);
		list(inbox).setSelection(items(inbox).size());
		await(() -> list(inbox).getFooterViewsCount() == 0);
		List<String> addresses = new ArrayList<String>();
		for (MessageData m : items(inbox))
			addresses.add(m.address);
		// Thirteen conversations, each exactly once, with 7000 at the top and no earlier address
		// repeated.
		assertEquals(List.of("7000", "6011", "6010", "6009", "6008", "6007", "6006", "6005", "6004", "6003", "6002", "6001", "6000"), addresses);
	}

	@Test
	public void longPressDeleteRemovesThatConversationOnly() throws Exception {
		// 5551's newest is at 2000, so it is row 0 above 5552's 1500.
		sms("inbox", "5551", "a", 1000, 1);
		sms("inbox", "5551", "b", 2000, 1);
		sms("inbox", "5552", "c", 1500, 1);
		final MessageInbox inbox = openInbox();
		// By touch: the press asks, and the lift opens no conversation.
		Host.longPressByTouch(list(inbox), 0);
		// Lifting after the long press started no conversation.
		assertNull(shadowOf(inbox).getNextStartedActivity());
		confirm();
		// The list and the store must both drop to one row.
		await(() -> items(inbox).size() == 1 && rows("content://sms").size() == 1);
		// What remains is 5552's message: type 1, read 1, error_code 0.
		assertEquals("5552|c|1|1|0", rows("content://sms").get(0));
		assertEquals("5552", items(inbox).get(0).address);
	}

	@Test
	public void inboxDestroyedWithoutBackStopsWatchingTheStore() throws Exception {
		// Built without an Intent and destroyed without Back.
		ActivityController<MessageInbox> inbox = Robolectric.buildActivity(MessageInbox.class).setup();
		inbox.pause().stop().destroy();
		// No observer of the inbox's own class may remain on the sms URI after destroy.
		for (ContentObserver o : shadowOf(app.getContentResolver()).getContentObservers(Uri.parse("content://sms/")))
			assertFalse(o instanceof MessageInbox.LocalYourObserver);
	}

	@Test
	public void tipHidesWithSkipAndItsCheckBoxKeepsItHidden() throws Exception {
		sms("inbox", "5551", "a", 1000, 1);
		MessageInbox inbox = openInbox();
		View tip = inbox.findViewById(R.id.tipLayout);
		assertEquals(View.VISIBLE, tip.getVisibility());
		// Skip hides the tip only on this screen; the next inbox shows it again.
		inbox.findViewById(R.id.skipBtn).performClick();
		assertEquals(View.GONE, tip.getVisibility());
		assertEquals(View.VISIBLE, openInbox().findViewById(R.id.tipLayout).getVisibility());
		// Ticking the check box, even with the tip hidden, keeps the tip hidden in later inboxes.
		inbox.findViewById(R.id.optionalCheckBox).performClick();
		assertEquals(View.GONE, openInbox().findViewById(R.id.tipLayout).getVisibility());
	}

	@Test
	public void conversationShowsBothSidesMarksThreadReadAndDeletesOneMessage() throws Exception {
		// 5552's message at 4000 is newest, so 5551 is row 1. Both of 5551's incoming messages
		// start unread.
		sms("inbox", "5551", "first", 1000, 0);
		sms("sent", "5551", "reply", 2000, 1);
		sms("inbox", "5551", "second", 3000, 0);
		sms("inbox", "5552", "other", 4000, 0);
		MessageInbox inbox = openInbox();
		final MessageInboxDetail detail = openConversation(inbox, 1);
		// Opening the conversation sets read to 1 on every 5551 message, while 5552's message
		// stays unread.
		await(() -> rows("content://sms/conversations/1").equals(List.of(
				"5551|first|1|1|0", "5551|reply|2|1|0", "5551|second|1|1|0")));
		assertEquals("5552|other|1|0|0", rows("content://sms/conversations/2").get(0));

		View in = row(detail, 0), out = row(detail, 1);
		// Each row shows only the layout for its direction: incoming for type 1, outgoing for type
		// 2.
		assertEquals(View.VISIBLE, in.findViewById(R.id.incomingMessageLayout).getVisibility());
		assertEquals(View.GONE, in.findViewById(R.id.outcomingMessageLayout).getVisibility());
		assertEquals("first", text(in, R.id.incomingMessageBodyText));
		assertEquals(View.VISIBLE, out.findViewById(R.id.outcomingMessageLayout).getVisibility());
		assertEquals("reply", text(out, R.id.outcomingMessageBodyText));

		// Long-pressing the sent reply, then choosing the third option and confirming, deletes
		// that one message.
		longPress(detail, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		confirm();
		await(() -> items(detail).size() == 2);
		assertEquals(List.of("5551|first|1|1|0", "5551|second|1|1|0"), rows("content://sms/conversations/1"));
	}

	@Test
	public void aMessageWithNoBodyLeavesNothingOfTheRecycledRow() throws Exception {
		sms("inbox", "5551", "hello", 1000, 1);
		// A message stored with no body.
		sms("inbox", "5551", null, 2000, 1);
		MessageInboxDetail detail = openConversation(openInbox(), 0);
		// Row 0 had an incoming body. Passing it as the convert view for the bodiless row checks
		// that both layouts are hidden, so no old text carries over.
		View recycled = list(detail).getAdapter().getView(1, row(detail, 0), list(detail));
		assertEquals(View.GONE, recycled.findViewById(R.id.incomingMessageLayout).getVisibility());
		assertEquals(View.GONE, recycled.findViewById(R.id.outcomingMessageLayout).getVisibility());
	}

	@Test
	public void sendGoesToTheConversationsNumberAndLandsInSentOnOk() throws Exception {
		sms("inbox", "5551", "salam", 1000, 1);
		final MessageInboxDetail detail = openConversation(openInbox(), 0);
		Intent service = send(detail, "see you");
		assertEquals("5551", service.getStringExtra("address"));
		assertEquals("see you", service.getStringExtra("body"));
		// The outgoing message is added to the list and the edit box is cleared before the radio
		// answers.
		assertEquals("see you", items(detail).get(1).body);
		assertEquals("", ((EditText) detail.findViewById(R.id.messageEditText)).getText().toString());

		radioAnswers(service, Activity.RESULT_OK);
		// An OK result stores the message in sent as type 2.
		await(() -> rows("content://sms/sent").size() == 1);
		assertEquals("5551|see you|2|1|0", rows("content://sms/sent").get(0));
	}

	@Test
	public void sendWithNoServiceLandsInOutboxMarkedFailed() throws Exception {
		sms("inbox", "5551", "salam", 1000, 1);
		final MessageInbox inbox = openInbox();
		MessageInboxDetail detail = openConversation(inbox, 0);
		// A no-service result stores the message in outbox as type 4 with error_code 1, and
		// nothing goes to sent.
		radioAnswers(send(detail, "are you there"), SmsManager.RESULT_ERROR_NO_SERVICE);
		await(() -> rows("content://sms/outbox").size() == 1);
		assertEquals("5551|are you there|4|1|1", rows("content://sms/outbox").get(0));
		assertTrue(rows("content://sms/sent").isEmpty());
		// The inbox reloads with the failed message on top, marked by the error mark.
		await(() -> "are you there".equals(items(inbox).get(0).body));
		assertEquals(View.VISIBLE, row(inbox, 0).findViewById(R.id.errorImage).getVisibility());
	}

	/**
	 * Starts one already-created service with its own start id, and returns the sent intents for
	 * that send's parts.
	 */
	private List<PendingIntent> sentIntents(ServiceController<messageService> service, String address, String body, int id) throws Exception {
		final ShadowSmsManager radio = shadowOf(SmsManager.getDefault());
		radio.clearLastSentMultipartTextMessageParams();
		service.withIntent(new Intent(app, messageService.class).putExtra("address", address).putExtra("body", body)).startCommand(0, id);
		await(() -> radio.getLastSentMultipartTextMessageParams() != null);
		return radio.getLastSentMultipartTextMessageParams().getSentIntents();
	}

	@Test
	public void eachSendIsStoredByItsOwnPartsResultsAndASendThatThrowsLandsInOutbox() throws Exception {
		ServiceController<messageService> service = Robolectric.buildService(messageService.class).create();
		// 200 characters exceed the 160-character single SMS, so the text goes as two parts.
		String longText = "a".repeat(200);
		List<PendingIntent> first = sentIntents(service, "5551", longText, 1);
		assertEquals(2, first.size());
		// The second send starts before the first is answered, so both are pending at once.
		List<PendingIntent> second = sentIntents(service, "5552", "short", 2);
		first.get(0).send(app, Activity.RESULT_OK, null);
		// One part OK and one failed: the whole first message is stored as failed in outbox.
		first.get(1).send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		second.get(0).send(app, SmsManager.RESULT_ERROR_NO_SERVICE, null);
		// An empty address still produces a stored failed row.
		service.withIntent(new Intent(app, messageService.class).putExtra("address", "").putExtra("body", "no number")).startCommand(0, 3);
		await(() -> rows("content://sms").size() >= 3);
		// Extra time and an idle let late writes land, so the exact count of 3 catches duplicates.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// In _id order the first send is stored before the second.
		assertEquals(List.of("5551|" + longText + "|4|1|1", "5552|short|4|1|1"), rows("content://sms").subList(0, 2));
		assertTrue(rows("content://sms").get(2).endsWith("no number|4|1|1"));
		assertEquals(3, rows("content://sms").size());
	}

	@Test
	public void firstIslamicSendOpensTheSharePopupOnceAndNeverOnceTicked() throws Exception {
		sms("inbox", "5551", "salam", 1000, 1);
		MessageInbox inbox = openInbox();
		MessageInboxDetail detail = openConversation(inbox, 0);
		// The first bracketed text on this screen is held back, and a popup opens instead.
		assertNull(send(detail, "Read [Q2:255]"));
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		popup.findViewById(R.id.optionalCheckBox).performClick();
		// Share opens one chooser, nothing else.
		popup.findViewById(R.id.shareBtn).performClick();
		// Sharing starts exactly one chooser and no other screen.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());
		assertNull(shadowOf(detail).getNextStartedActivity());
		popup.findViewById(R.id.closeButton).performClick();
		// Once per screen: the same tap now sends.
		assertEquals("Read [Q2:255]", send(detail, "Read [Q2:255]").getStringExtra("body"));
		// Ticked: a new screen sends its first Islamic text at once.
		detail = openConversation(inbox, 0);
		// With the box ticked, a new conversation screen sends at once.
		assertEquals("[H1:2]", send(detail, "[H1:2]").getStringExtra("body"));
		// The latest dialog is still the old popup, so no new one opened.
		assertEquals(popup, ShadowDialog.getLatestDialog());
	}
}
