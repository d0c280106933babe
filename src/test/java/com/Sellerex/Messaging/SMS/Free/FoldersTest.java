package com.Sellerex.Messaging.SMS.Free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Sellerex.Messaging.SMS.Free.ContactImageGallery.ContactGalleryView;
import com.Sellerex.Messaging.SMS.Free.data.MessageData;
import com.Sellerex.Messaging.SMS.Free.folder.SmsInBox;
import com.Sellerex.Messaging.SMS.Free.folder.SmsInBoxDetail;
import com.Sellerex.Messaging.SMS.Free.folder.SmsInForward;
import com.Sellerex.Messaging.SMS.Free.urduKeyboard.TextSearcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FoldersTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void host() {
		Host.register();
	}

	/**
	 * Returns the new row's id, taken from the inserted URI; date orders the folder lists, newest
	 * first.
	 */
	private long sms(String box, String address, String body, long date) {
		ContentValues v = new ContentValues();
		v.put("address", address);
		v.put("body", body);
		v.put("date", date);
		return ContentUris.parseId(app.getContentResolver().insert(Uri.parse("content://sms/" + box), v));
	}

	private int count(String uri) {
		Cursor c = app.getContentResolver().query(Uri.parse(uri), null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** Runs the main looper until the condition holds (work comes back from the app's threads). */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 1000 rounds of 10 ms, about ten seconds, before the final assert fails the test.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The intent the home screen's folder popup starts from one of its four buttons. */
	private static Intent fromFolderPopup(int button) {
		// A fresh paused home for each call, so getNextStartedActivity returns the intent from
		// this click.
		PowerSmsActivity home = Robolectric.buildActivity(PowerSmsActivity.class).setup().pause().get();
		home.findViewById(R.id.folderButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	/** Opens a folder and lets its first page load, then lays it out. */
	private static SmsInBox open(Intent intent) throws InterruptedException {
		ActivityController<SmsInBox> controller = Robolectric.buildActivity(SmsInBox.class, intent).create().start().resume();
		ListView list = controller.get().findViewById(R.id.messageListView);
		// Waits until a real row shows beside the loading footer, or the footer is gone, as
		// happens when the folder is empty or fully loaded.
		waitFor(() -> list.getAdapter().getCount() > list.getFooterViewsCount() || list.getFooterViewsCount() == 0);
		// visible lays the list out, so getChildAt has rows to return.
		return controller.visible().get();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Clicks a row with its view and id as a touch would, and returns whatever intent that
	 * started, or null.
	 */
	private static Intent tap(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		return shadowOf((Activity) list.getContext()).getNextStartedActivity();
	}

	/**
	 * Twelve inbox rows with addresses 5550110 to 5550121 and rising dates, plus one sent row and
	 * one draft row that must not be listed.
	 */
	@Test
	public void inboxListsOnlyItsOwnBoxTenRowsAPageWithItsCountInTheHeader() throws Exception {
		for (int i = 0; i < 12; i++) {
			sms("inbox", "55501" + (10 + i), "in " + i, 1000000L + i);
		}
		sms("sent", "5559999", "out", 2000000L);
		sms("draft", "5558888", "draft", 3000000L);
		Intent intent = fromFolderPopup(R.id.inboxButton);
		SmsInBox inbox = open(intent);
		// The header counts the whole inbox, 12, although only ten rows are loaded.
		assertEquals("Inbox(12)", text(inbox, R.id.messageHeaderTextView));
		ListView list = inbox.findViewById(R.id.messageListView);
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		// Newest first: name (the number, no contact), text and a date on each row.
		View first = list.getChildAt(0);
		// The newest row is i = 11: address "55501" + 21 and text "in 11".
		assertEquals("5550121", text(first, R.id.nameText));
		assertEquals("in 11", text(first, R.id.descriptionText));
		assertFalse(text(first, R.id.dateText).isEmpty());
		// Scrolling to the end loads the last two, all from the inbox.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(12, list.getAdapter().getCount());
		// Position 11 is the oldest row, i = 0, so its address is 5550110.
		assertEquals("5550110", ((MessageData) list.getItemAtPosition(11)).address);
		for (int i = 0; i < 12; i++) {
			// Every row has type 1, the inbox type, so the sent and draft rows were left out.
			assertEquals("1", ((MessageData) list.getItemAtPosition(i)).type);
		}
	}

	/**
	 * Five rows fit one page, so exactly one load may run even if the list is laid out before the
	 * load starts, and tapping the loading footer must open nothing.
	 */
	@Test
	public void theFirstPageLoadsOnceThoughTheListIsLaidOutFirstAndATapOnTheLoadingRowOpensNothing() throws Exception {
		for (int i = 0; i < 5; i++) {
			sms("inbox", "555600" + i, "row " + i, 1000L + i);
		}
		ActivityController<SmsInBox> controller = Robolectric.buildActivity(SmsInBox.class, fromFolderPopup(R.id.inboxButton)).create();
		// Each load thread is held until the list has been laid out, as when the thread starts late.
		Runnable load = ReflectionHelpers.getField(controller.get(), "loadMoreListItems");
		CountDownLatch laidOut = new CountDownLatch(1);
		AtomicInteger running = new AtomicInteger(), most = new AtomicInteger();
		ReflectionHelpers.setField(controller.get(), "loadMoreListItems", (Runnable) () -> {
			most.accumulateAndGet(running.incrementAndGet(), Math::max);
			try {
				laidOut.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			load.run();
			running.decrementAndGet();
		});
		ListView list = controller.start().resume().visible().get().findViewById(R.id.messageListView);
		// The loading row is the only row; a finger taps it.
		View footer = list.getChildAt(0);
		float x = footer.getWidth() / 2f, y = footer.getTop() + footer.getHeight() / 2f;
		// Down and up at the footer's centre, 50 ms apart, form a tap.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		// One second of looper time lets the tap's posted click run while the load is still held.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		// Releases the held load now that layout is done.
		laidOut.countDown();
		waitFor(() -> list.getFooterViewsCount() == 0);
		// Never more than one load running at once.
		assertEquals(1, most.get());
		assertEquals(5, list.getAdapter().getCount());
	}

	/**
	 * Deleting all in Sent removes only the sent rows and finishes the screen with a toast, and
	 * reopening Sent then shows the empty view.
	 */
	@Test
	public void deleteAllEmptiesOnlyThatFolderWhichThenShowsNoMessage() throws Exception {
		sms("sent", "5551001", "a", 1000L);
		sms("sent", "5551002", "b", 2000L);
		sms("inbox", "5551001", "c", 3000L);
		sms("outbox", "5551003", "d", 4000L);
		Intent intent = fromFolderPopup(R.id.sentButton);
		SmsInBox sent = open(intent);
		assertEquals("Sent(2)", text(sent, R.id.messageHeaderTextView));
		sent.findViewById(R.id.deleteButton).performClick();
		confirm();
		waitFor(sent::isFinishing);
		assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("content://sms/sent"));
		assertEquals(1, count("content://sms/inbox"));
		assertEquals(1, count("content://sms/outbox"));

		SmsInBox empty = open(intent);
		// With no messages, the header drops its count: Sent instead of Sent(2).
		assertEquals("Sent", text(empty, R.id.messageHeaderTextView));
		assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyList).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.messageListView).getVisibility());
	}

	/**
	 * Sara's number is in contacts, so her row shows her name above the number.
	 */
	@Test
	public void detailShowsTheSenderMarksItReadRepliesForwardsAndDeletesIt() throws Exception {
		ContentValues contact = new ContentValues();
		contact.put(ContactsContract.Contacts.DISPLAY_NAME, "Sara");
		contact.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "5552001");
		app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contact);
		long id = sms("inbox", "5552001", "Salam", 5000L);
		sms("inbox", "5552002", "other", 4000L);
		SmsInBox inbox = open(fromFolderPopup(R.id.inboxButton));
		// Row 0 is Sara's message, dated 5000 against the other row's 4000.
		Intent intent = tap(inbox.findViewById(R.id.messageListView), 0);
		assertEquals(SmsInBoxDetail.class.getName(), intent.getComponent().getClassName());

		SmsInBoxDetail detail = Robolectric.buildActivity(SmsInBoxDetail.class, intent).setup().get();
		assertEquals("Sara", text(detail, R.id.topNumber));
		assertEquals("5552001", text(detail, R.id.lowerNumber));
		assertEquals("Salam", text(detail, R.id.incomingMessageBody));
		assertFalse(text(detail, R.id.dateTextView).isEmpty());
		Uri row = Uri.parse("content://sms/" + id);
		// The read flag is set off the main thread, so it is polled.
		waitFor(() -> {
			Cursor c = app.getContentResolver().query(row, new String[] { "read" }, null, null, null);
			c.moveToFirst();
			boolean read = c.getInt(0) == 1;
			c.close();
			return read;
		});

		detail.findViewById(R.id.replyButton).performClick();
		Intent reply = shadowOf(detail).getNextStartedActivity();
		assertEquals(MessageInboxDetail.class.getName(), reply.getComponent().getClassName());
		// Reply passes the whole MessageData under MessageRow, while forward passes just the body
		// under the same key.
		assertEquals(id, ((MessageData) reply.getSerializableExtra("MessageRow")).id);
		detail.findViewById(R.id.forwardButton).performClick();
		Intent forward = shadowOf(detail).getNextStartedActivity();
		assertEquals(SmsInForward.class.getName(), forward.getComponent().getClassName());
		assertEquals("Salam", forward.getStringExtra("MessageRow"));

		detail.findViewById(R.id.deleteButton).performClick();
		confirm();
		waitFor(detail::isFinishing);
		// Only the shown message is deleted; the other inbox row stays.
		assertEquals(0, count(row.toString()));
		assertEquals(1, count("content://sms/inbox"));
	}

	/**
	 * A body with an [EC1.1] tag shows a picture, and a tap opens a dialog whose image uses the
	 * very same drawable.
	 */
	@Test
	public void detailShowsTheMessagesECardAndATapShowsItLarge() throws Exception {
		sms("inbox", "5552003", "Eid [EC1.1]", 6000L);
		SmsInBox inbox = open(fromFolderPopup(R.id.inboxButton));
		SmsInBoxDetail detail = Robolectric.buildActivity(SmsInBoxDetail.class,
				tap(inbox.findViewById(R.id.messageListView), 0)).setup().get();
		ImageView picture = (ImageView) detail.findViewById(R.id.incomPictureImgView);
		assertEquals(View.VISIBLE, picture.getVisibility());
		picture.performClick();
		ImageView large = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.imageView);
		assertSame(picture.getDrawable(), large.getDrawable());
	}

	/**
	 * The bodies mix kinds of tags, adjacent ones included, and each tag must become exactly one
	 * link over its own text.
	 */
	@Test
	public void detailLinksEveryTagOfAMessageThatMixesKindsAndShowsItsCard() throws Exception {
		String[] bodies = { "[D1:1] [Q113:2] [D3:2]", "Read [H1:2]. Then [Q112:1] and [H2:1]", "Eid Mubarak [D2:1]. Card [EC1.1]",
				"[H1:2][H3:4] x [H2:1] [Q1:1][Q1:2] and [Q1:3] [EC1.1][EC2.1] y [EC2.2] [D1:1][D2:1] z [D3:2]" };
		for (int i = 0; i < bodies.length; i++) {
			// Dates fall by one for each body, so list position i holds bodies[i].
			sms("inbox", "555400" + i, bodies[i], 9000L - i);
		}
		ListView list = open(fromFolderPopup(R.id.inboxButton)).findViewById(R.id.messageListView);
		for (int i = 0; i < bodies.length; i++) {
			SmsInBoxDetail detail = Robolectric.buildActivity(SmsInBoxDetail.class, tap(list, i)).setup().get();
			Spanned shown = (Spanned) ((TextView) detail.findViewById(R.id.incomingMessageBody)).getText();
			// Each tag is one link, and the tag it opens is the one it covers.
			List<String> links = new ArrayList<String>(), tags = new ArrayList<String>();
			// Each link is written as the text it covers plus the tag it opens.
			for (TextSearcher.NonUnderlinedClickableSpan link : shown.getSpans(0, shown.length(), TextSearcher.NonUnderlinedClickableSpan.class)) {
				links.add(shown.subSequence(shown.getSpanStart(link), shown.getSpanEnd(link)) + " opens " + link.getTag());
			}
			// The expected list holds every bracketed run once, opening itself; sorting both sides
			// makes the check ignore order but still count duplicates.
			for (Matcher tag = Pattern.compile("\\[[^\\]]*\\]").matcher(bodies[i]); tag.find(); ) {
				tags.add(tag.group() + " opens " + tag.group());
			}
			Collections.sort(links);
			Collections.sort(tags);
			assertEquals(tags, links);
			// A picture shows only for bodies that hold an [EC tag.
			assertEquals(bodies[i].contains("[EC") ? View.VISIBLE : View.GONE, detail.findViewById(R.id.incomPictureImgView).getVisibility());
		}
	}

	private Bitmap asset(String name) throws Exception {
		return BitmapFactory.decodeStream(app.getAssets().open("ContactImage/" + name));
	}

	/**
	 * Expects the view's drawable to be a BitmapDrawable.
	 */
	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** From the inbox's first row to its detail and the picture editor: checks the picture each shows, then picks and saves one. */
	private void chooseAndSave(Intent folder, Bitmap current, int position) throws Exception {
		Intent detailIntent = tap(open(folder).findViewById(R.id.messageListView), 0);
		SmsInBoxDetail detail = Robolectric.buildActivity(SmsInBoxDetail.class, detailIntent).setup().get();
		// The detail's contact picture has the id editButton; a click on it opens
		// ContactGalleryView for the sender.
		ImageView picture = detail.findViewById(R.id.editButton);
		picture.performClick();
		Intent edit = shadowOf(detail).getNextStartedActivity();
		ContactGalleryView gallery = Robolectric.buildActivity(ContactGalleryView.class, edit).setup().get();
		assertEquals("5553001", text(gallery, R.id.numberTxtView));
		// current is null on the first pass, before any picture has been saved.
		if (current != null) {
			assertTrue(current.sameAs(shown(picture)));
			assertTrue(current.sameAs(shown(gallery.findViewById(R.id.imageButton))));
		}
		GridView grid = gallery.findViewById(R.id.myGridView);
		assertEquals(6, grid.getAdapter().getCount());
		// A tap on a cell: the grid asks the adapter for the cell's id, as a touch does.
		grid.performItemClick(grid.getChildAt(position), position, grid.getAdapter().getItemId(position));
		gallery.findViewById(R.id.saveBtn).performClick();
		// Saving finishes the gallery.
		assertTrue(gallery.isFinishing());
	}

	/**
	 * Reopens the folder and returns the bitmap shown in its first row's imageButton.
	 */
	private Bitmap firstRowPicture(Intent folder) throws Exception {
		ListView list = open(folder).findViewById(R.id.messageListView);
		return shown(list.getChildAt(0).findViewById(R.id.imageButton));
	}

	@Test
	public void aSavedPictureIsWhatTheInboxShowsForThatAddressAndASecondSaveReplacesIt() throws Exception {
		sms("inbox", "5553001", "hi", 1000L);
		Intent folder = fromFolderPopup(R.id.inboxButton);
		// Grid positions are taken to follow this listing's order, so cell 2 saves files[2].
		String[] files = app.getAssets().list("ContactImage");

		chooseAndSave(folder, null, 2);
		assertTrue(asset(files[2]).sameAs(firstRowPicture(folder)));
		// The second pass checks that the first choice is shown before choosing cell 4, which then
		// replaces it.
		chooseAndSave(folder, asset(files[2]), 4);
		assertTrue(asset(files[4]).sameAs(firstRowPicture(folder)));
	}
}
