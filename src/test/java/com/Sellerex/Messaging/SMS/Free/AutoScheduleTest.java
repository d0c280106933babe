/*
 * Drives the automatic schedule screens end to end. Each test starts from a paused home activity
 * and reaches the editor or the list through its autoScheduleButton. It sets the date and time
 * through the picker dialogs and the text through the upper editor, then reads the schedule table
 * through DBHelper, alarms through the shadow AlarmManager and outgoing texts through the shadow
 * SmsManager. An alarm is fired by sending its PendingIntent, checking the EventReminderService
 * start that follows, and running that service until it sends or stops itself. The SIM country pk
 * makes a typed 03001234567 come back as +923001234567.
 */
package com.Sellerex.Messaging.SMS.Free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Sellerex.Messaging.SMS.Free.autoschedule.AutoSchedule;
import com.Sellerex.Messaging.SMS.Free.autoschedule.AutoScheduleActivity;
import com.Sellerex.Messaging.SMS.Free.autoschedule.EventReminderService;
import com.Sellerex.Messaging.SMS.Free.constant.Constant;
import com.Sellerex.Messaging.SMS.Free.db.DBHelper;
import com.Sellerex.Messaging.SMS.Free.phonebook.AndroidPhoneBook;

import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSmsManager.TextMultipartParams;

@RunWith(RobolectricTestRunner.class)
public class AutoScheduleTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private PowerSmsActivity home;

	@Before
	public void setUp() {
		Host.register();
		// Set before home is built; withNoSimCountry clears it again before its save.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("pk");
		// One home per test, reused by openFromHome and save, so each tile click adds one started
		// intent to read back.
		home = Robolectric.buildActivity(PowerSmsActivity.class).setup().pause().get();
	}

	/**
	 * A contact picked from AndroidPhoneBook fills the editor with its name, while the saved row,
	 * the alarm and the list all carry the number in +92 form.
	 */
	@Test
	public void scheduleForAPickedContactIsListedWithItsAlarmAtTheChosenTime() throws Exception {
		ContentValues contact = new ContentValues();
		contact.put(Phone.DISPLAY_NAME, "Ali");
		contact.put(Phone.NUMBER, "0300 1234567");
		app.getContentResolver().insert(Phone.CONTENT_URI, contact);
		AutoSchedule editor = openFromHome(AutoSchedule.class);
		// Month 0 is January, so the row later reads 2030-1-15.
		pickTime(editor, 2030, 0, 15, 9, 5);
		editor.findViewById(R.id.contactButton).performClick();
		IntentForResult forBook = shadowOf(editor).getNextStartedActivityForResult();
		AndroidPhoneBook book = Robolectric.buildActivity(AndroidPhoneBook.class, forBook.intent).setup().get();
		ListView contacts = book.findViewById(R.id.contactListView);
		// The book fills its adapter from another thread; up to 500 rounds of a 10 ms sleep plus a
		// looper idle give it about five seconds.
		for (int i = 0; contacts.getAdapter() == null && i < 500; i++) {
			Thread.sleep(10);
			idle();
		}
		shadowOf(contacts).performItemClick(0);
		// Activities built separately are not linked, so the book's result is handed to the editor
		// by hand.
		shadowOf(editor).receiveResult(forBook.intent, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
		assertEquals("Ali", text(editor.findViewById(R.id.numberEditText)));
		write(editor, "Meeting at noon");
		editor.findViewById(R.id.saveButton).performClick();

		// All columns joined by "|": id 1, the date with month + 1, the time without zero padding
		// (9:05 as 9:5), the number 0300 1234567 without its space and with the leading 0 replaced
		// by +92, the text, the contact name and a final 1.
		assertEquals("1|2030-1-15|9:5|+923001234567|Meeting at noon|Ali|1", rows("*"));
		ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// Compared in whole seconds, so leftover milliseconds in the app's calendar cannot fail
		// the check.
		assertEquals(new GregorianCalendar(2030, 0, 15, 9, 5).getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
		// A save starts the list screen, which is built from that intent so its first row can be
		// checked.
		AutoScheduleActivity list = build(AutoScheduleActivity.class, shadowOf(editor).getNextStartedActivity());
		View row = ((ListView) list.findViewById(R.id.autoNumberList)).getChildAt(0);
		assertEquals("To: Ali", text(row.findViewById(R.id.numberText)));
		assertEquals("On: 2030-1-15 At: 9:5", text(row.findViewById(R.id.dateText)));
		assertEquals("Meeting at noon", text(row.findViewById(R.id.scheduleText)));
		// Now that a schedule exists, the tile opens the list.
		openFromHome(AutoScheduleActivity.class);
	}

	/**
	 * Three numbers under two names. Pausing must close the first loading dialog, and a book
	 * destroyed while still loading must close its dialog too.
	 */
	@Test
	public void phoneBookDropsItsLoadingDialogWhenPausedOrLeftAndGivesEachNumberItsContactsId() throws Exception {
		for (String[] contact : new String[][] { { "Ali", "03001111111" }, { "Ali", "03002222222" }, { "Sara", "03003333333" } }) {
			ContentValues values = new ContentValues();
			values.put(Phone.DISPLAY_NAME, contact[0]);
			values.put(Phone.NUMBER, contact[1]);
			app.getContentResolver().insert(Phone.CONTENT_URI, values);
		}
		ActivityController<AndroidPhoneBook> book = Robolectric.buildActivity(AndroidPhoneBook.class).create().start().resume();
		Dialog first = ShadowDialog.getLatestDialog();
		// The resume shows a new dialog, so the wait below watches the latest dialog rather than
		// the first.
		book.pause().resume();
		for (int i = 0; ShadowDialog.getLatestDialog().isShowing() && i < 500; i++) {
			Thread.sleep(10);
			idle();
		}
		assertFalse(first.isShowing());
		// Sara is the second contact but the third number.
		assertEquals("2", AndroidPhoneBook.getContacts(app, "Sara").get(0).ContactID);

		ActivityController<AndroidPhoneBook> left = Robolectric.buildActivity(AndroidPhoneBook.class).create().start().resume();
		Dialog loading = ShadowDialog.getLatestDialog();
		left.pause().stop().destroy();
		assertFalse(loading.isShowing());
		ListView contacts = left.get().findViewById(R.id.contactListView);
		for (int i = 0; contacts.getAdapter() == null && i < 500; i++) {
			Thread.sleep(10);
			idle();
		}
	}

	/**
	 * Row 1's alarm sends its text to the stored number, and a RESULT_OK reply files the text in
	 * the sent box.
	 */
	@Test
	public void firingTheAlarmSendsTheTextToItsNumberAndFilesItAsSent() throws Exception {
		save("03001234567", "Salam friend", 15);
		TextMultipartParams sms = fireNextAlarm(1);
		assertEquals("+923001234567", sms.getDestinationAddress());
		assertEquals("Salam friend", String.join("", sms.getParts()));
		reply(sms, Activity.RESULT_OK);
		assertEquals("+923001234567|Salam friend", box("sent", "address", "body"));
	}

	/**
	 * With an empty SIM country, the number is rewritten neither on save nor when sending.
	 */
	@Test
	public void withNoSimCountryTheNumberIsSavedAndSentAsTyped() throws Exception {
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("");
		save("03001234567", "Salam friend", 15);
		assertEquals("03001234567", rows("number"));
		assertEquals("03001234567", fireNextAlarm(1).getDestinationAddress());
	}

	/**
	 * An edit updates row 2 in place rather than adding a row, and its alarm moves to the new time
	 * and carries the new text.
	 */
	@Test
	public void editingARowKeepsItsIdAndItsAlarmSendsTheEditedText() throws Exception {
		save("03001111111", "first text", 15);
		save("03002222222", "second text", 16);
		AutoScheduleActivity list = openFromHome(AutoScheduleActivity.class);
		shadowOf((ListView) list.findViewById(R.id.autoNumberList)).performItemClick(1);
		AutoSchedule editor = build(AutoSchedule.class, shadowOf(list).getNextStartedActivity());
		assertEquals("second text", text(editor.findViewById(R.id.messageEditText)));
		// Day 10 moves row 2 ahead of row 1's day 15.
		pickTime(editor, 2030, 0, 10, 8, 0);
		write(editor, "second edited");
		editor.findViewById(R.id.saveButton).performClick();

		// Rows saved from a typed number have no contact name, which join prints as null.
		assertEquals("1|2030-1-15|9:5|+923001111111|first text|null|1\n"
				+ "2|2030-1-10|8:0|+923002222222|second edited|null|1", rows("*"));
		// The edit's alarm is the earliest one, and it carries row 2.
		TextMultipartParams sms = fireNextAlarm(2);
		assertEquals("+923002222222", sms.getDestinationAddress());
		assertEquals("second edited", String.join("", sms.getParts()));
		// With no service the text waits in the outbox, marked with error_code 1.
		reply(sms, SmsManager.RESULT_ERROR_NO_SERVICE);
		assertEquals("+923002222222|second edited|1", box("outbox", "address", "body", "error_code"));
		assertEquals("", box("sent", "address"));
	}

	/**
	 * The editor opens a row with its date and time already set, so saving after changing only the
	 * text keeps 2030-1-15 9:5 and the same alarm time.
	 */
	@Test
	public void editingOnlyTheTextKeepsTheRowsDateTimeAndAlarm() throws Exception {
		save("03001111111", "first text", 15);
		AutoScheduleActivity list = openFromHome(AutoScheduleActivity.class);
		shadowOf((ListView) list.findViewById(R.id.autoNumberList)).performItemClick(0);
		AutoSchedule editor = build(AutoSchedule.class, shadowOf(list).getNextStartedActivity());
		write(editor, "first edited");
		editor.findViewById(R.id.saveButton).performClick();

		assertEquals("2030-1-15|9:5|first edited", rows("date, time, message"));
		ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
		assertEquals(new GregorianCalendar(2030, 0, 15, 9, 5).getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
	}

	/**
	 * The alarm of a switched-off row still fires and starts the service, but the service sends
	 * nothing; switching the row back on makes the same alarm send.
	 */
	@Test
	public void theAlarmOfARowSwitchedOffSendsNothingUntilItIsSwitchedOnAgain() throws Exception {
		save("03001234567", "Salam friend", 15);
		ListView rows = openFromHome(AutoScheduleActivity.class).findViewById(R.id.autoNumberList);
		// onButton is shown on a row that is on; pressing it switches the row off.
		rows.getChildAt(0).findViewById(R.id.onButton).performClick();
		idle();
		// fireNextAlarm only peeks, so the alarm is still there to fire again below.
		assertNull(fireNextAlarm(1));
		rows.getChildAt(0).findViewById(R.id.offButton).performClick();
		assertEquals("Salam friend", String.join("", fireNextAlarm(1).getParts()));
	}

	/**
	 * onButton sets isCheck to 0 and shows offButton, offButton sets it back to 1, and each
	 * confirmed long press deletes the row under it from both the table and the list.
	 */
	@Test
	public void onOffButtonAndLongPressDeleteChangeTheTable() throws Exception {
		save("03001111111", "first text", 15);
		save("03002222222", "second text", 16);
		AutoScheduleActivity list = openFromHome(AutoScheduleActivity.class);
		ListView rows = list.findViewById(R.id.autoNumberList);
		rows.getChildAt(1).findViewById(R.id.onButton).performClick();
		idle();
		assertEquals("1\n0", rows("isCheck"));
		assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.offButton).getVisibility());
		rows.getChildAt(1).findViewById(R.id.offButton).performClick();
		assertEquals("1\n1", rows("isCheck"));

		// Position 0 is row 1, so row 2 is left and the adapter shrinks to one item.
		longPressAndDelete(rows, 0);
		assertEquals("2", rows("scheduleid"));
		assertEquals(1, rows.getAdapter().getCount());
		longPressAndDelete(rows, 0);
		assertEquals("", rows("scheduleid"));
		AutoScheduleActivity again = build(AutoScheduleActivity.class, new Intent(app, AutoScheduleActivity.class));
		assertEquals(View.VISIBLE, again.findViewById(R.id.emptyList).getVisibility());
	}

	/**
	 * The first click has a number and no text, and the second has text and no number; neither
	 * saves, starts a screen or sets an alarm. Text with a bracket tag such as [Q2:255] first
	 * shows the share popup and saves nothing; once the popup is closed, the same click saves and
	 * opens the list.
	 */
	@Test
	public void saveNeedsBothFieldsAndShowsTheSharePopupOnceForIslamicText() throws Exception {
		AutoSchedule editor = openFromHome(AutoSchedule.class);
		EditText number = editor.findViewById(R.id.numberEditText);
		number.setText("03001234567");
		editor.findViewById(R.id.saveButton).performClick();
		number.setText("");
		write(editor, "hello there");
		editor.findViewById(R.id.saveButton).performClick();
		assertEquals("", rows("*"));
		assertNull(shadowOf(editor).getNextStartedActivity());
		assertNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());

		number.setText("03001234567");
		write(editor, "Read [Q2:255]");
		editor.findViewById(R.id.saveButton).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertNotNull(share.findViewById(R.id.shareBtn));
		assertEquals("", rows("*"));
		share.findViewById(R.id.closeButton).performClick();
		editor.findViewById(R.id.saveButton).performClick();
		assertEquals("Read [Q2:255]", rows("message"));
		assertEquals(AutoScheduleActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void upperEditorWithAttachmentPanelUrduKeyboardAndHelp() throws Exception {
		// The Urdu keyboard setting is stored before the editor opens, so the panel that the
		// message field opens holds the keyboard.
		app.getSharedPreferences(Constant.SETTING_PREFERENCE, 0).edit()
				.putBoolean(Constant.SETTING_URDU_KEYBOARD_KEY, true).commit();
		AutoSchedule editor = openFromHome(AutoSchedule.class);
		editor.findViewById(R.id.helpButton).performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		assertEquals(editor.getString(R.string.English_schedule_help), text(help.findViewById(R.id.descriptionTextView)));
		help.findViewById(R.id.closeButton).performClick();
		assertFalse(help.isShowing());

		// Touching the message field opens the upper editor and its input panel.
		touch(editor.findViewById(R.id.messageEditText));
		assertEquals(View.VISIBLE, editor.findViewById(R.id.messagepopup).getVisibility());
		View panel = editor.findViewById(R.id.viewFlipper);
		assertEquals(View.VISIBLE, panel.getVisibility());
		TextView key = panel.findViewById(R.id.xA);
		// A key writes its own label into the upper field.
		key.performClick();
		assertEquals(key.getText().toString(), text(editor.findViewById(R.id.upperMessageEditText)));
		editor.findViewById(R.id.menuButton).performClick();
		assertNotNull(panel.findViewById(R.id.viewPager));
		// Back closes a panel; the smileys or the keyboard opened next are the flipper's only child.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		editor.findViewById(R.id.menuButton).performClick();
		assertEquals(1, ((ViewGroup) panel).getChildCount());
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		touch(editor.findViewById(R.id.upperMessageEditText));
		assertEquals(1, ((ViewGroup) panel).getChildCount());
		editor.findViewById(R.id.okButton).performClick();
		assertEquals(key.getText().toString(), text(editor.findViewById(R.id.messageEditText)));
	}

	/**
	 * Fails when the tile opens the other screen; which screen it opens depends on whether any
	 * schedule exists.
	 */
	private <T extends Activity> T openFromHome(Class<T> screen) {
		home.findViewById(R.id.autoScheduleButton).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return build(screen, intent);
	}

	private <T extends Activity> T build(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** A new schedule for 2030-01-<day> 09:05 to a typed number, saved through the editor. */
	private void save(String number, String message, int day) {
		home.findViewById(R.id.autoScheduleButton).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		if (open.getComponent().getClassName().equals(AutoScheduleActivity.class.getName())) {
			// Once schedules exist the tile opens the list, whose edit button opens a new one.
			AutoScheduleActivity list = build(AutoScheduleActivity.class, open);
			list.findViewById(R.id.editButton).performClick();
			open = shadowOf(list).getNextStartedActivity();
		}
		AutoSchedule editor = build(AutoSchedule.class, open);
		pickTime(editor, 2030, 0, day, 9, 5);
		((EditText) editor.findViewById(R.id.numberEditText)).setText(number);
		write(editor, message);
		editor.findViewById(R.id.saveButton).performClick();
		// A save the editor accepts finishes it, so rejected input fails here instead of later.
		assertTrue(editor.isFinishing());
	}

	/**
	 * month is 0-based as in DatePickerDialog; the positive buttons run the screen's set listeners
	 * before the idle.
	 */
	private void pickTime(AutoSchedule editor, int year, int month, int day, int hour, int minute) {
		editor.findViewById(R.id.dateButton).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(year, month, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		editor.findViewById(R.id.timeButton).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Types the text in the upper editor that a touch on the message field opens, then OK. */
	private void write(AutoSchedule editor, String message) {
		touch(editor.findViewById(R.id.messageEditText));
		((EditText) editor.findViewById(R.id.upperMessageEditText)).setText(message);
		editor.findViewById(R.id.okButton).performClick();
	}

	/** A long press by touch asks, and the lift starts no editor. */
	private void longPressAndDelete(ListView rows, int position) {
		Activity list = (Activity) rows.getContext();
		// Drops intents from earlier clicks so that the null check below sees only this press.
		shadowOf(list).clearNextStartedActivities();
		Host.longPressByTouch(rows, position);
		assertNull(shadowOf(list).getNextStartedActivity());
		assertFalse(list.isFinishing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Fires the earliest alarm, checks the row id AlarmReceiver hands on, and runs the service; null if it sent nothing. */
	private TextMultipartParams fireNextAlarm(long rowId) throws Exception {
		// operation.send delivers the alarm's broadcast; the idle then runs AlarmReceiver, which
		// starts the service.
		shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation.send();
		idle();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(EventReminderService.class.getName(), start.getComponent().getClassName());
		// Using -1 as the default makes a missing extra fail too.
		assertEquals(rowId, start.getLongExtra("event_id", -1));
		// The shadow keeps the last send across tests. onStartCommand hands the intent to the
		// IntentService's worker thread, as on a phone.
		ShadowSmsManager radio = shadowOf(SmsManager.getDefault());
		radio.clearLastSentMultipartTextMessageParams();
		EventReminderService service = Robolectric.buildService(EventReminderService.class, start).create().startCommand(0, 1).get();
		// Waits up to five seconds for a send; a service that stops itself without one ends the
		// loop early and makes the result null.
		long end = System.nanoTime() + 5_000_000_000L;
		while (radio.getLastSentMultipartTextMessageParams() == null && !shadowOf(service).isStoppedBySelf() && System.nanoTime() < end) {
			Thread.sleep(10);
		}
		return radio.getLastSentMultipartTextMessageParams();
	}

	/** The radio's answer to the first part. */
	private static void reply(TextMultipartParams sms, int resultCode) throws Exception {
		// Sends the result code through the first part's sent PendingIntent; the idle runs the
		// app's receiver for it.
		sms.getSentIntents().get(0).send(resultCode);
		idle();
	}

	/**
	 * Uses a fresh helper on the same file for each call, closed in finally. Rows come in id
	 * order, and an empty table gives "".
	 */
	private String rows(String columns) {
		DBHelper helper = new DBHelper(app);
		try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT " + columns + " FROM schedule ORDER BY scheduleid", null)) {
			return join(c);
		} finally {
			helper.close();
		}
	}

	private String box(String box, String... columns) {
		try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms/" + box), columns, null, null, null)) {
			return join(c);
		}
	}

	/**
	 * Rows go on separate lines with columns joined by "|"; a null column comes out as the word
	 * null, because that is how StringBuilder appends a null String.
	 */
	private static String join(Cursor c) {
		StringBuilder out = new StringBuilder();
		while (c.moveToNext()) {
			out.append(out.length() > 0 ? "\n" : "");
			for (int i = 0; i < c.getColumnCount(); i++) {
				out.append(i > 0 ? "|" : "").append(c.getString(i));
			}
		}
		return out.toString();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * Only a down event at 0,0 is sent, and the fields react to it without a matching up.
	 */
	private static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		idle();
	}

	/**
	 * Runs only what is queued on the main looper now and does not wait for other threads, hence
	 * the sleep loops.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
