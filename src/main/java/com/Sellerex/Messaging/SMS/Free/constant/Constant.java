/*
 * Keeps app-wide shared state in static fields: SMS content provider URIs, per-box message counts,
 * auto-reply and schedule counts, several flags, preference file names and keys, an e-card name
 * array and an emoticon table. Each insert method assigns a field and its matching getter reads it
 * back, with no locking, so every caller in the process sees the latest write. Count fields hold
 * strings exactly as passed and stay null until first set. getSmiledText uses the emoticon table
 * to overlay drawable images on matching codes in a piece of text.
 */
package com.Sellerex.Messaging.SMS.Free.constant;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.Sellerex.Messaging.SMS.Free.R;

import java.util.HashMap;
import java.util.Map;

public class Constant {

	// SMS content URIs
	public static String 		SMS_INBOX 		= "content://sms/inbox";
	public static String 		SMS_SENT 		= "content://sms/sent";
	public static String		SMS_OUTBOX		= "content://sms/outbox";
	public static String 		SMS_DRAFT		= "content://sms/draft";
	/**
	 * Defaults to 0 until insertKeyBack is called.
	 */
	public static int			KEY_BACK;
	
	public enum ScalingLogic {
		CROP, FIT
	}
	
	public final static String KEY_EVENT_ROWID = "event_id";
	/**
	 * UPDATE_SCREEN is declared further down, which is legal because a method body may refer to a
	 * static field declared later in the class.
	 */
	public static void insertUpdateScreen(boolean screen){
		UPDATE_SCREEN = screen;
	}
	public static boolean getUpdateScreen(){
		return UPDATE_SCREEN;
	}
	//Inbox Screen Update..
	public static boolean			UPDATE_SCREEN = false;
	
	public static void insertKeyBack(int key){
		KEY_BACK = key;
	}
	public static int getKeyBack(){
		return KEY_BACK;
	}
	
	/**
	 * Replaces all four box counts in one call; the single-box setters below change one count and
	 * leave the others alone.
	 */
	public static void insertCount(String inboxCount, String sentCount, String outboxCount, String draftCount){
		INBOX_COUNT = inboxCount;
		SENT_COUNT  = sentCount;
		OUTBOX_COUNT = outboxCount;
		DRAFT_COUNT = draftCount;
	}
	
	public static String INBOX_COUNT;
	public static String SENT_COUNT;
	public static String OUTBOX_COUNT;
	public static String DRAFT_COUNT;

	public static void insertInbox(String inboxCount){
		INBOX_COUNT = inboxCount;
	}
	public static void insertSentSms(String sentCount){
		SENT_COUNT = sentCount;
	}
	public static void insertOutboxSms(String outboxCount){
		OUTBOX_COUNT = outboxCount;
	}
	public static void insertDraftSms(String draftCount){
		DRAFT_COUNT = draftCount;
	}
	
	public static String  inboxSms() {
		return INBOX_COUNT;
	}

	public static String  sentSms() {
		return SENT_COUNT;
	}
	public static String  outboxSms() {
		return OUTBOX_COUNT;
	}
	public static String  draftSms() {
		return DRAFT_COUNT;
	}

	/**
	 * Null until insertAutoReplyCount runs; the auto-schedule count below follows the same rule.
	 */
	public static String	AUTO_REPLY_COUNT;
	public static void insertAutoReplyCount(String autoReplyCount){
		AUTO_REPLY_COUNT = autoReplyCount;
	}
	public static String getAutoReplyCount(){
		return AUTO_REPLY_COUNT;
	}
	public static String	AUTO_SCHEDULE_COUNT;
	public static void insertAutoScheduleCount(String autoScheduleCount){
		AUTO_SCHEDULE_COUNT = autoScheduleCount;
	}
	public static String getAutoScheduleCount(){
		return AUTO_SCHEDULE_COUNT;
	}
	// Recommand Popup...
	public static boolean		SHARE_RECOMMEND = false;
	public static String		RECOMMEND_SHARE_PREFERENCE = "sharePreference";
	public static String		SHARE_POPUP_OFF = "offPopup";
	
	// Find My Cell Key Instanciate.
	public static String		FINDMYCELL_PREFERENCE = "findcellPreference";
	public static String		FINDMYCELL_PASSWORD = "findcellPassword";
	public static String		RE_ENTER_FINDMYCELL_PASSWORD = "reEnterfindcellPreference";
	public static String		FINDMYCELL_EMAIL = "findcellEmail";
	public static String		FINDMYCELL_SMS_KEY = "findcellSms";
	public static String		FINDMYCELL_SMS_CHECK_KEY = "findcellSmsCheck";
	/**
	 * Holds the same string as FINDMYCELL_EMAIL, so both constants name the same stored preference
	 * entry.
	 */
	public static String		FINDMYCELL_EMAIL_KEY = "findcellEmail";
	public static String		FINDMYCELL_EMAIL_CHECK_KEY = "findcellEmailCheck";
	public static String		FINDMYCELL_SIM_KEY = "findcellSIM";
	public static String		FINDMYCELL__SIM_CHECK_KEY = "findcellSIMCheck";
	public static String		FINDMYCELL_CONTACT_KEY = "findcellContact";
	public static String		FINDMYCELL__CONTACT_CHECK_KEY = "findcellContactCheck";	
	
	// SETTING Key Instanciate.
	public static String		DEFAULT_LANGUAGE = "English";
	public static String		SETTING_PREFERENCE = "settingPreference";
	public static String		SETTING_SMS_NOTIFICATION_CHECK_KEY = "settingSmsNotificationCheck";
	public static String		SETTING_SMS_POPUP_CHECK_KEY = "settingSmsPopupCheck";
	public static String		SETTING_SMS_SPEAK_CHECK_KEY = "settingSmsSpeakCheck";	
	public static String		SETTING_URDU_KEYBOARD_KEY = "settingKeyboardCheck";	
	public static String		SETTING_QURAN_KEY = "settingQuranCheck";	
	public static String		SETTING_BAKHURI_KEY = "settingBakhuriCheck";	
	public static String		SETTING_LANGUAGE_KEY = "settingLanguage";	
	public static String		SETTING_LANGUAGE_INDEX_KEY = "settingLanguageIndex";
	public static String		SETTING_CONTACT_IMAGE_TIP = "contactTip";
	
	/**
	 * Boxed Boolean that starts true; getPopupCheckerValue returns whatever was last stored,
	 * including null if null was passed in.
	 */
	public static Boolean		popupChecker = true;
	
	public static Boolean		KEYBOARD_VIEW = false;
	public static Boolean		BACK_ACTION = false;
	
	// Privacy Key Instanciate.
	public static String		PRIVACY_PREFERENCE = "privacyPreference";
	public static String		PRIVACY_PASSWORD = "privacyPassword";
	public static String		RE_ENTER_PRIVACY_PASSWORD = "reEnterPrivacyPreference";
	public static String		PRIVACY_Number = "Number";
	/**
	 * Null until insertECard runs; insertECard stores the caller's array reference, so later
	 * changes to that array show through getECard.
	 */
	public static String[]		ecardName;
	public static void insertPopupCheckerValue(Boolean value){
		popupChecker = value;
	}
	public static Boolean getPopupCheckerValue(){
		return popupChecker;
	}
	/**
	 * Built as an anonymous HashMap subclass whose initializer fills the entries. Each key is a
	 * two-letter code padded with one space on each side, so a code matches only when spaces
	 * surround it; for example "hi :AA there" matches " :AA " at index 2. Each value is a drawable
	 * resource id. All keys are five characters long and distinct, so at most one key can match at
	 * a given index, and the map's unordered iteration does not change the result.
	 */
	public static HashMap<String, Integer> emoticons = new HashMap<String, Integer>() {
		{
			put(" :AA ", R.drawable.a_a);
			put(" :AB ", R.drawable.a_b);
			put(" :AL ", R.drawable.a_l);
			put(" :AR ", R.drawable.a_r);
			put(" :AZ ", R.drawable.a_z);
			put(" :BK ", R.drawable.b_k);
			put(" :BM ", R.drawable.b_m);
			put(" :BR ", R.drawable.b_r);
			put(" :FA ", R.drawable.f_a);
			put(" :IA ", R.drawable.i_a);
			put(" :MA ", R.drawable.m_a);
			put(" :MS ", R.drawable.m_s);
			put(" :SA ", R.drawable.s_a);
		}
	};
	/**
	 * Walks every index of the text and tests each emoticon key there, checking O(length × keys)
	 * substrings. A matching key gets an ImageSpan over its five characters. The text itself is
	 * unchanged and the image is only drawn in its place. A code at the very start or end of the
	 * text, with no surrounding space, is not matched.
	 */
	public static Spannable getSmiledText(Context context, String text) {

		SpannableStringBuilder builder = new SpannableStringBuilder(text);

		for (int i = 0; i < builder.length(); i++) {

			for (Map.Entry<String, Integer> entry : emoticons.entrySet()) {
				int length = entry.getKey().length();
				// Skips any key that would run past the end of the text, which keeps subSequence
				// inside its bounds.
				if (i + length <= builder.length()) {
					if (builder.subSequence(i, i + length).toString()
							.equals(entry.getKey())) {
						// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge out of
						// the image span.
						builder.setSpan(new ImageSpan(context,
								entry.getValue()), i, i + length,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// Together with the loop's i++, this moves i just past the match. For "a
						// :AA b" the match starts at 1, i becomes 5 and then 6, so spans never
						// overlap. A consequence is that in " :AA :AB " the shared middle space is
						// used by the first code, and the second code is left as text.
						i += length - 1;
						// Stops trying other keys at this index once one has matched.
						break;
					}
				}
			}
		}

		return builder;

	}
	
	public static void insertECard(String[] ecard){
		ecardName = ecard;
	}
	public static String[] getECard(){
		return ecardName;
	}
}
