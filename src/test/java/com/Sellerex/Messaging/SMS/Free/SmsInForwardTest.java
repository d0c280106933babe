/*
 * Robolectric tests of the compose screen and the screens it starts. These include the contact
 * selector, the Quran and SMS library pickers, the attachment panel's tabs, the Urdu keyboard and
 * the send service. The selector and the send path do work off the main thread, so tests poll with
 * `waitFor`, which lets both real time and the looper clock advance. A started activity's result
 * is handed back with receiveResult using the intent compose started, as the framework would.
 * Contacts are inserted in each test, and `setUp` resets static state in `Constant` that the home
 * screen would otherwise have set.
 */
package com.Sellerex.Messaging.SMS.Free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.Sellerex.Messaging.SMS.Free.AlQuran.QuranMainActivity;
import com.Sellerex.Messaging.SMS.Free.constant.Constant;
import com.Sellerex.Messaging.SMS.Free.data.PhoneAddressBookData;
import com.Sellerex.Messaging.SMS.Free.folder.SmsInForward;
import com.Sellerex.Messaging.SMS.Free.smslibrary.SmsLibrary;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class SmsInForwardTest {

	/**
	 * Shared application context for the content resolver, started services and preferences.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Host.register();
		// A fresh process, as when another app opens compose: the home screen has not listed the
		// e-cards, and no panel is open.
		Constant.insertECard(null);
		// Static flag, so a value left by an earlier test would otherwise carry over.
		Constant.BACK_ACTION = false;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 1000 rounds. Each sleeps 10 ms of real time so worker threads can run, then
		// advances the looper clock 20 ms so posted and delayed callbacks fire. That gives roughly
		// ten seconds of real time before the final assertion fails.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(done.getAsBoolean());
	}

	private static SmsInForward compose(Intent intent) {
		return Robolectric.buildActivity(SmsInForward.class, intent).setup().get();
	}

	private Intent composeIntent() {
		return new Intent(app, SmsInForward.class);
	}

	private static EditText field(Activity a, int id) {
		return (EditText) a.findViewById(id);
	}

	/**
	 * Each insert adds one phone row. The selector test relies on rows taking ids in insertion
	 * order.
	 */
	private void addContact(String name, String number) {
		ContentValues v = new ContentValues();
		v.put(Phone.DISPLAY_NAME, name);
		v.put(Phone.NUMBER, number);
		app.getContentResolver().insert(Phone.CONTENT_URI, v);
	}

	/** Opens the selector as compose's contact button does and waits for its list. */
	private AndroidContactsSelector openSelector(SmsInForward compose, Intent[] started) throws Exception {
		compose.findViewById(R.id.contactButton).performClick();
		// The started intent is handed back through the array so the caller can pass it to
		// receiveResult with the selector's result.
		started[0] = shadowOf(compose).getNextStartedActivity();
		AndroidContactsSelector selector = Robolectric.buildActivity(AndroidContactsSelector.class, started[0]).setup().get();
		ListView list = (ListView) selector.findViewById(R.id.contactListView);
		// The selector loads contacts off the main thread; the adapter is null until the load
		// finishes.
		waitFor(() -> list.getAdapter() != null);
		return selector;
	}

	private static String name(ListView list, int i) {
		return ((PhoneAddressBookData) list.getAdapter().getItem(i)).name;
	}

	private static int count(Uri box, String body) {
		// Counts the messages in a provider box whose body equals the text exactly; the cursor is
		// closed before returning.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(box, null, "body = ?", new String[] { body }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void textForAPickedContactGoesToItsNumberAndIsStoredAsSentOnOk() throws Exception {
		addContact("Ann Lee", "5551111");
		addContact("Bob", "5552222");
		SmsInForward compose = compose(composeIntent());
		Intent[] pick = new Intent[1];
		AndroidContactsSelector selector = openSelector(compose, pick);
		ListView list = (ListView) selector.findViewById(R.id.contactListView);
		assertEquals("Ann Lee", name(list, 0));
		// Tapping a row both picks the contact and finishes the selector, which the next assertion
		// checks.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(selector.isFinishing());
		// Delivers the selector's result code and intent to compose, as the framework would after
		// the selector closes.
		shadowOf(compose).receiveResult(pick[0], shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		// The field shows the picked name followed by a comma, while the send goes to the number
		// behind it.
		assertEquals("Ann Lee,", field(compose, R.id.numberEditText).getText().toString());

		field(compose, R.id.messageEditText).setText("Salam");
		compose.findViewById(R.id.sendButton).performClick();
		// Sending starts a service asynchronously; its intent carries the resolved number, not the
		// displayed name.
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals("5551111", service.getStringExtra("address"));
		waitFor(() -> field(compose, R.id.messageEditText).length() == 0);

		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Clears any earlier send so the poll below can only succeed on this service's message.
		sms.clearLastSentMultipartTextMessageParams();
		// The service is built from the very intent compose started, so the number and body come
		// from compose, not from the test.
		Robolectric.buildService(messageService.class, service).create().startCommand(0, 1);
		waitFor(() -> sms.getLastSentMultipartTextMessageParams() != null);
		ShadowSmsManager.TextMultipartParams sent = sms.getLastSentMultipartTextMessageParams();
		assertEquals("5551111", sent.getDestinationAddress());
		assertEquals(Arrays.asList("Salam"), sent.getParts());
		// Nothing is in the sent box until the sent PendingIntent reports the outcome.
		assertEquals(0, count(Uri.parse("content://sms/sent"), "Salam"));
		// Fires the first part's sent intent with RESULT_OK, as the radio would; only then must
		// the message appear once in the sent box.
		sent.getSentIntents().get(0).send(app, Activity.RESULT_OK, null);
		waitFor(() -> count(Uri.parse("content://sms/sent"), "Salam") == 1);
	}

	@Test
	public void selectorDropsItsLoadingDialogWhenPausedOrLeftAndKeepsEachNumbersContactId() throws Exception {
		addContact("Ann Lee", "5551111");
		addContact("Ann Lee", "5552222");
		addContact("Bob", "5553333");
		// Built step by step instead of with setup, so the loading dialog can be checked across
		// pause and resume.
		ActivityController<AndroidContactsSelector> selector = Robolectric.buildActivity(AndroidContactsSelector.class).create().start().resume();
		Dialog first = ShadowDialog.getLatestDialog();
		selector.pause().resume();
		// Pausing must dismiss the first dialog; resuming shows a new one.
		assertFalse(first.isShowing());
		Dialog second = ShadowDialog.getLatestDialog();
		selector.pause().stop().destroy();
		assertFalse(second.isShowing());
		ListView list = (ListView) selector.get().findViewById(R.id.contactListView);
		// Three rows, because two numbers share the name "Ann Lee" and each number is its own
		// entry.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Bob is the second contact but the third number.
		assertEquals("2", AndroidContactsSelector.getContactsList(app, "Bob").get(0).ContactID);
		// getContactsPic is read only after getContacts has been called; in the map it returns,
		// the number 5553333 maps to contact id "2".
		AndroidContactsSelector.getContacts(app, "");
		assertEquals("2", AndroidContactsSelector.getContactsPic().get("5553333"));
	}

	@Test
	public void smstoIntentReachesComposeAndFillsTheRecipientInE164() {
		// With the SIM country set to "us", the dialled form 212-555-1234 becomes +12125551234.
		shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setSimCountryIso("us");
		// The other app's text comes in an extra that is none of the pickers'.
		Intent sendTo = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:212-555-1234")).putExtra("sms_body", "Salam");
		// Resolves through the manifest's intent filters, showing that compose is the handler for
		// smsto.
		ResolveInfo target = app.getPackageManager().resolveActivity(sendTo, 0);
		assertEquals(SmsInForward.class.getName(), target.activityInfo.name);
		sendTo.setClassName(app, target.activityInfo.name);
		SmsInForward compose = compose(sendTo);
		assertEquals("+12125551234", field(compose, R.id.numberEditText).getText().toString());
		// Whatever the message field shows, it must not contain the literal text "null" from a
		// missing extra.
		assertFalse(field(compose, R.id.messageEditText).getText().toString().contains("null"));
	}

	@Test
	public void theSharePopupsShareButtonOpensOnlyTheChooser() {
		SmsInForward compose = compose(composeIntent());
		field(compose, R.id.numberEditText).setText("5553333");
		// A message holding a "[Q1:1]" tag makes Send show the share popup instead of starting the
		// service.
		field(compose, R.id.messageEditText).setText("[Q1:1]");
		compose.findViewById(R.id.sendButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.shareBtn).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(compose).getNextStartedActivity().getAction());
		// Only the chooser is started; no second activity follows it.
		assertNull(shadowOf(compose).getNextStartedActivity());
	}

	@Test
	public void backWithTextSavesItAsADraft() throws Exception {
		// As SmsInBoxDetail's forward button opens compose.
		SmsInForward compose = compose(composeIntent().putExtra("MessageRow", "Eid Mubarak"));
		assertEquals("Eid Mubarak", field(compose, R.id.messageEditText).getText().toString());
		// Only the key-down event is sent. Compose stays open until the draft dialog is answered.
		compose.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(compose.isFinishing());
		// The positive answer saves the text as a draft and closes compose, asynchronously, hence
		// the poll.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(compose::isFinishing);
		assertEquals(1, count(Uri.parse("content://sms/draft"), "Eid Mubarak"));
	}

	@Test
	public void emptyTextAsksAndSendSendsASpace() throws Exception {
		SmsInForward compose = compose(composeIntent());
		field(compose, R.id.numberEditText).setText("5553333");
		compose.findViewById(R.id.sendButton).performClick();
		// An empty message starts nothing until the confirmation dialog is answered.
		assertEquals(null, shadowOf(app).peekNextStartedService());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals("5553333", service.getStringExtra("address"));
		// The positive answer sends a single space as the body.
		assertEquals(" ", service.getStringExtra("body"));
	}

	@Test
	public void selectorSearchFiltersByNameAndSaveReturnsEveryTickedContact() throws Exception {
		addContact("Ann Lee", "5551111");
		addContact("Bob", "5552222");
		addContact("Joanna", "5554444");
		AndroidContactsSelector selector = openSelector(compose(composeIntent()), new Intent[1]);
		ListView list = (ListView) selector.findViewById(R.id.contactListView);
		assertEquals(3, list.getAdapter().getCount());
		// "ANN" matches, ignoring case, both "Ann Lee" and the "ann" inside "Joanna", but not
		// "Bob".
		field(selector, R.id.searchEditText).setText("ANN");
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("Ann Lee", name(list, 0));
		assertEquals("Joanna", name(list, 1));
		for (int i = 0; i < 2; i++) {
			list.getAdapter().getView(i, null, list).findViewById(R.id.checker).performClick();
		}
		selector.findViewById(R.id.saveButton).performClick();
		assertTrue(selector.isFinishing());
		// Save finishes with result code 1, and the name and number lists keep the order the rows
		// were ticked.
		assertEquals(1, shadowOf(selector).getResultCode());
		Intent result = shadowOf(selector).getResultIntent();
		assertEquals(Arrays.asList("Ann Lee", "Joanna"), result.getStringArrayListExtra("SelectedName"));
		assertEquals(Arrays.asList("5551111", "5554444"), result.getStringArrayListExtra("SelectedNumber"));
	}

	/** Opens the attachment panel, shows the tab and returns its page's grid. */
	private static GridView tab(SmsInForward compose, int tab, int page, Class<?> pageClass) throws Exception {
		// The panel is opened only when its pager does not exist yet, so later calls just switch
		// tabs.
		if (compose.findViewById(R.id.viewPager) == null) {
			compose.findViewById(R.id.smileButton).performClick();
		}
		compose.findViewById(tab).performClick();
		ViewPager pager = (ViewPager) compose.findViewById(R.id.viewPager);
		waitFor(() -> pager.getCurrentItem() == page);
		// Pager children are searched by page class rather than by index, since child order need
		// not follow page order.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pageClass.isInstance(pager.getChildAt(i))) {
				return (GridView) pager.getChildAt(i).findViewById(R.id.myGridView);
			}
		}
		throw new AssertionError("no page " + pageClass);
	}

	private static void tap(AdapterView<?> grid, int position) {
		// A null view is enough: the grid's click handler is given only the position.
		grid.performItemClick(null, position, 0);
	}

	@Test
	public void panelSmileyAppendsTheCodeAsItsPictureAndECardAppendsTheCardTag() throws Exception {
		SmsInForward compose = compose(composeIntent());
		GridView smileys = tab(compose, R.id.one, 0, SmsInForward.SmileClass.class);
		// The adapter's item 0 is the text code that the smiley inserts.
		String code = (String) smileys.getAdapter().getItem(0);
		tap(smileys, 0);
		Editable text = field(compose, R.id.messageEditText).getText();
		assertEquals(code, text.toString());
		// The inserted code is covered by one ImageSpan, so it shows as a picture while the text
		// keeps the code.
		assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);

		GridView cards = tab(compose, R.id.three, 2, SmsInForward.ECardClass.class);
		// The card is found by its file name in Constant's list. The tag appended is that name
		// without ".PNG", so "[EC1.1].PNG" gives "[EC1.1]".
		tap(cards, Arrays.asList(Constant.getECard()).indexOf("[EC1.1].PNG"));
		assertEquals(code + "[EC1.1]", text.toString());
	}

	@Test
	public void pickerTagsComeFromExtrasAndFromTheIslamicAndLibraryTabs() throws Exception {
		// As DuaDetail opens compose.
		Intent dua = composeIntent().putExtra("SelectedSurah", "Morning").putExtra("SelectedAyah", "3")
				.putExtra("SelectedOption", "D");
		SmsInForward compose = compose(dua);
		EditText message = field(compose, R.id.messageEditText);
		// The extras become one tag made of the option, surah, a colon and ayah: "D", "Morning"
		// and "3" give "[DMorning:3]".
		assertEquals("[DMorning:3]", message.getText().toString());

		tap(tab(compose, R.id.two, 1, SmsInForward.IslamicSymbol.class), 0);
		Intent quran = shadowOf(compose).getNextStartedActivity();
		assertEquals(QuranMainActivity.class.getName(), quran.getComponent().getClassName());
		// Sender id 5 is how the Quran picker knows to answer compose with a result.
		assertEquals(5, quran.getIntExtra("SenderId", 0));
		// As QuranListDetail answers sender 5.
		shadowOf(compose).receiveResult(quran, 5, new Intent().putExtra("SelectedSurah", "2").putExtra("SelectedAyah", "255"));
		// The returned surah "2" and ayah "255" are appended as "[Q2:255]" after the existing
		// text.
		assertEquals("[DMorning:3][Q2:255]", message.getText().toString());

		// Library tab position 4 opens the "Islamic" category, with sender id 2.
		tap(tab(compose, R.id.four, 3, SmsInForward.SMSLibraryClass.class), 4);
		Intent library = shadowOf(compose).getNextStartedActivity();
		assertEquals(SmsLibrary.class.getName(), library.getComponent().getClassName());
		assertEquals(2, library.getIntExtra("SenderId", 0));
		assertEquals(4, library.getIntExtra("postion", -1));
		assertEquals("Islamic", library.getStringExtra("Subject"));
		shadowOf(compose).receiveResult(library, 2, new Intent().putExtra("SelectedSms", " Ramadan"));
		// The picked text is appended exactly as returned, so its leading space separates it from
		// the tag.
		assertEquals("[DMorning:3][Q2:255] Ramadan", message.getText().toString());
	}

	@Test
	public void urduKeyboardReplacesTheSystemOneAndItsKeysTypeTheirTags() {
		// commit writes synchronously, so compose reads the setting while it is created.
		app.getSharedPreferences(Constant.SETTING_PREFERENCE, 0).edit().putBoolean(Constant.SETTING_URDU_KEYBOARD_KEY, true).commit();
		SmsInForward compose = compose(composeIntent());
		EditText message = field(compose, R.id.messageEditText);
		// Touching the message field shows the Urdu key flipper instead of the system keyboard.
		message.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		View flipper = compose.findViewById(R.id.viewFlipper);
		assertEquals(View.VISIBLE, flipper.getVisibility());
		for (int key : new int[] { R.id.xA, R.id.xSpace, R.id.xChange, R.id.xA, R.id.xS6, R.id.xBack }) {
			compose.findViewById(key).performClick();
		}
		// The first set types alef madda, the other set plain alef; xBack took the comma.
		assertEquals("\u0622 \u0627", message.getText().toString());
		compose.findViewById(R.id.xNum).performClick();
		// The number key hides the Urdu keys again.
		assertEquals(View.GONE, flipper.getVisibility());
	}
}
