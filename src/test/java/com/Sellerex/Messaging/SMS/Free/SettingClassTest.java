/*
 * Robolectric tests that open the settings screen the way the home screen's settings button does
 * and check what it does. Each check box row flips its box and writes the preference at once. The
 * language dialog writes the language only on OK and relabels the screen. The remove-ads row
 * starts a view intent. Every language named in the dialog has every label string the screens look
 * up by name. After each language is chosen, every screen reachable from home opens.
 * `openFromHomeScreen` is the shared entry, and `chooseLanguage` drives the dialog for the two
 * language tests.
 */
package com.Sellerex.Messaging.SMS.Free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.Sellerex.Messaging.SMS.Free.constant.Constant;
import com.Sellerex.Messaging.SMS.Free.setting.SettingClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingClassTest {

	/**
	 * Dialog order: a position here is both the list item the dialog shows and the index saved
	 * under SETTING_LANGUAGE_INDEX_KEY (3 is "French"). Each name is also the prefix of string
	 * resource names, as in "French_setting_title".
	 */
	static final String[] LANGUAGES = { "English", "Arabic", "Chinese", "French", "Turkish", "Thai", "Indonesian",
			"Malay", "Russian", "Spanish" };

	/**
	 * Reads the same preference file the settings screen writes, so assertions see what it saved
	 * without going through the activity.
	 */
	private SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SETTING_PREFERENCE, 0);
	}

	private SettingClass openFromHomeScreen() {
		// The home screen is set up fully and then paused, as it is while another screen starts.
		// The settings intent is then taken from what home started, so the settings screen gets
		// exactly the extras home gives it.
		PowerSmsActivity home = Robolectric.buildActivity(PowerSmsActivity.class).setup().pause().get();
		home.findViewById(R.id.settingButton).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(SettingClass.class, intent).setup().get();
	}

	@Test
	public void tappingARowFlipsItsBoxAndSavesItAtOnce() {
		SettingClass screen = openFromHomeScreen();
		// Each pair is the tappable row and the check box it drives; the row, not the box, is
		// clicked.
		int[][] rows = { { R.id.notificationLayout, R.id.notificationCheckBox }, { R.id.popupLayout, R.id.popupCheckBox },
				{ R.id.speakLayout, R.id.speakCheckBox }, { R.id.urduKeyLayout, R.id.urduCheckBox },
				{ R.id.transLayout, R.id.transCheckBox }, { R.id.bakhuriLayout, R.id.bakhuriCheckBox } };
		String[] keys = { Constant.SETTING_SMS_NOTIFICATION_CHECK_KEY, Constant.SETTING_SMS_POPUP_CHECK_KEY,
				Constant.SETTING_SMS_SPEAK_CHECK_KEY, Constant.SETTING_URDU_KEYBOARD_KEY, Constant.SETTING_QURAN_KEY,
				Constant.SETTING_BAKHURI_KEY };
		// Initial states for a fresh install: the three message options start on and the other
		// three start off. Index i lines up across rows, keys and defaults.
		boolean[] defaults = { true, true, true, false, false, false };
		for (int i = 0; i < rows.length; i++) {
			CheckBox box = (CheckBox) screen.findViewById(rows[i][1]);
			assertEquals(defaults[i], box.isChecked());
			screen.findViewById(rows[i][0]).performClick();
			assertEquals(!defaults[i], box.isChecked());
			// Reading with the old value as fallback means a missing key fails the test, so the
			// flip must really be stored, not only shown.
			assertEquals(!defaults[i], preferences().getBoolean(keys[i], defaults[i]));
		}
	}

	private AlertDialog chooseLanguage(SettingClass screen, int index) {
		screen.findViewById(R.id.languageLayout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The dialog must list exactly the ten names, in order, before an item is picked.
		assertEquals(LANGUAGES.length, dialog.getListView().getAdapter().getCount());
		assertEquals(LANGUAGES[index], dialog.getListView().getAdapter().getItem(index));
		// Picking an item only selects it; nothing is saved until the caller presses a dialog
		// button.
		shadowOf(dialog).clickOnItem(index);
		return dialog;
	}

	@Test
	public void okSavesTheLanguageAndRelabelsTheScreenWhileCancelKeepsTheOldOne() {
		SettingClass screen = openFromHomeScreen();
		TextView header = (TextView) screen.findViewById(R.id.headerTxtView);
		assertEquals(screen.getString(R.string.English_setting_title), header.getText().toString());

		chooseLanguage(screen, 3).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs whatever the button click posted to the main thread, so the saved value and header
		// text are final before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		// After Cancel, "French" must not have been written. Reading with DEFAULT_LANGUAGE as
		// fallback lets this pass whether or not the key exists yet.
		assertEquals("English", preferences().getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE));
		assertEquals(screen.getString(R.string.English_setting_title), header.getText().toString());

		chooseLanguage(screen, 3).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A null fallback makes this fail unless OK actually wrote the key.
		assertEquals("French", preferences().getString(Constant.SETTING_LANGUAGE_KEY, null));
		assertEquals(3, preferences().getInt(Constant.SETTING_LANGUAGE_INDEX_KEY, 0));
		assertEquals(screen.getString(R.string.French_setting_title), header.getText().toString());
		assertEquals(screen.getString(R.string.French_remove_ads),
				((TextView) screen.findViewById(R.id.adsTextView)).getText().toString());
	}

	@Test
	public void removeAdsRowOpensTheStorePage() {
		SettingClass screen = openFromHomeScreen();
		screen.findViewById(R.id.adsLayout).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.Sellerex.Messaging.SMS", intent.getDataString());
		// On a device with no app for the store page, the tap leaves the screen open.
		shadowOf(screen.getApplication()).checkActivities(true);
		screen.findViewById(R.id.adsLayout).performClick();
		assertFalse(screen.isFinishing());
	}

	@Test
	public void everyLanguageOfTheDialogResolvesEveryLabelTheScreensLookUp() {
		// Every suffix is joined to each language as "<Language>_<suffix>" and resolved by name,
		// so a missing translation fails here rather than at run time.
		String[] suffixes = ("all_delete auto_message auto_schedule cancel close_msg contact_iamge contact_list copy_txt "
				+ "default_keyboard delete discards draft empty_input fake_sms_activity forward forward_txt getContact "
				+ "help_fake import_ok inbox keyBoard language loading msg_opt new new_message no_item no_share_show "
				+ "note_share notification_title option_delete option_empty_msg outbox popup_sms quranTrans recipient_text "
				+ "remove_ads reply sahih save save_drafts schedule_help search select_contact_text send send_to sending "
				+ "sent setting_title share share_text sms_at sms_library_header sms_on sms_to_send speak speak_sms "
				+ "success_deleted title_activity_main to type_message warning wating").split(" ");
		Context context = RuntimeEnvironment.getApplication();
		for (String language : LANGUAGES) {
			for (String suffix : suffixes) {
				// getIdentifier returns 0 when no string of that name exists, which the next
				// assertion reports with the name it tried.
				int id = context.getResources().getIdentifier(language + "_" + suffix, "string", context.getPackageName());
				assertNotEquals(language + "_" + suffix, 0, id);
				// A string that is present but blank after trimming also counts as missing.
				assertNotEquals(language + "_" + suffix, "", context.getString(id).trim());
			}
		}
	}

	@Test
	public void afterChoosingEachLanguageEveryScreenOpensWithItsLabels() {
		// Registered before any screen is built, as Start and SmsInForwardTest also do.
		Host.register();
		int[] tiles = { R.id.messageButton, R.id.fakeSmsButton, R.id.autoScheduleButton, R.id.libraryButton,
				R.id.QuranButton, R.id.bakhuriButton, R.id.duaButton, R.id.settingButton };
		for (int i = 0; i < LANGUAGES.length; i++) {
			SettingClass settings = openFromHomeScreen();
			// OK is pressed, so the language is saved before a new home screen is created to read
			// it.
			chooseLanguage(settings, i).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			PowerSmsActivity home = Robolectric.buildActivity(PowerSmsActivity.class).setup().pause().get();
			for (int tile : tiles) {
				Intent intent = click(home, tile);
				// Each tile's target is built from the intent home started, so its onCreate runs
				// under the chosen language; any exception fails the test.
				Robolectric.buildActivity(activityClass(intent), intent).setup();
			}
			home.findViewById(R.id.folderButton).performClick();
			// The folder button opens a dialog, and its inbox button starts the folder screen.
			ShadowAlertDialog.getLatestDialog().findViewById(R.id.inboxButton).performClick();
			Intent inbox = shadowOf(home).getNextStartedActivity();
			Activity folder = Robolectric.buildActivity(activityClass(inbox), inbox).setup().get();
			// The expected header is resolved by name, for example "French_inbox" on the fourth
			// pass.
			int label = settings.getResources().getIdentifier(LANGUAGES[i] + "_inbox", "string", settings.getPackageName());
			assertEquals(settings.getString(label), ((TextView) folder.findViewById(R.id.messageHeaderTextView)).getText().toString());
		}
	}

	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
