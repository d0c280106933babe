/*
 * Composes and sends a text message, opened either by another app through a URI whose data holds
 * the recipient, or internally with extras that prefill the body. The recipient field gets a
 * formatted number from the intent or names picked from the contact picker. The body is built by
 * typing, by the Urdu keyboard, or from a pager of emoticons, Islamic symbols, e-cards and library
 * messages shown in a ViewFlipper at the bottom. Sending runs on a background thread that starts
 * messageService once per comma-separated recipient and then posts back to the UI thread to close
 * the wait dialog and clear the body. The static Constant.BACK_ACTION flag records whether a
 * bottom panel is open: the back key closes that panel first, and otherwise offers to save the
 * text as a draft.
 */
package com.Sellerex.Messaging.SMS.Free.folder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.Sellerex.Messaging.SMS.Free.AlQuran.QuranMainActivity;
import com.Sellerex.Messaging.SMS.Free.AndroidContactsSelector;
import com.Sellerex.Messaging.SMS.Free.Dua.DuaActivity;
import com.Sellerex.Messaging.SMS.Free.R;
import com.Sellerex.Messaging.SMS.Free.SahihBukhari.SahihBukhariActivity;
import com.Sellerex.Messaging.SMS.Free.adapter.CardImageAdapter;
import com.Sellerex.Messaging.SMS.Free.adapter.ImageAdapter;
import com.Sellerex.Messaging.SMS.Free.adapter.MMSAdapter;
import com.Sellerex.Messaging.SMS.Free.constant.Constant;
import com.Sellerex.Messaging.SMS.Free.data.MMSData;
import com.Sellerex.Messaging.SMS.Free.data.NamesData;
import com.Sellerex.Messaging.SMS.Free.messageService;
import com.Sellerex.Messaging.SMS.Free.smslibrary.SmsLibrary;
import com.Sellerex.Messaging.SMS.Free.urduKeyboard.CheckIsIslamic;
import com.Sellerex.Messaging.SMS.Free.urduKeyboard.ReSizeImage;
import com.Sellerex.Messaging.SMS.Free.urduKeyboard.UrduKeyBoard;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Acts as click listener for its four buttons and touch listener for both text fields, so onClick
 * and onTouch dispatch on the view id.
 */
public class SmsInForward extends Activity implements OnClickListener, OnTouchListener {

	/**
	 * Holds whichever bottom panel is open, either the Smile pager or the Urdu keyboard; callers
	 * remove its children before adding a new panel whenever BACK_ACTION says one is already
	 * showing.
	 */
	public ViewFlipper viewFlipper;
	private EditText messageEditText, numberEditText;
	private Button smileButton, sendButton, contactButton, cancelButton;
	private SharedPreferences settingPreference, sharePopupPreference;
	private String number = "";
	/**
	 * Ids passed to showDialog; onCreateDialog builds the dialog for each id the first time it is
	 * shown, and the activity reuses that dialog afterwards.
	 */
	final private int DIALOG_PLEASE_WAIT = 2;
	final private int DIALOG_WAITING = 4;
	final private int DIALOG_EMPTY = 6;

	private String messageData;
	private TextView headerTextView, toTextView;
	private Typeface externalFont;
	private String sendingTxt, warningTxt, optionEmptyTxt, sendTxt, cancelTxt, closeMsgTxt, saveDraftTxt, discardsTxt,
			saveTxt, waitTxt;
	private InputMethodManager imm;
	private BroadcastReceiver deliveryBroadcastReceiver, sendBroadcastReceiver;
	private final Handler mHandler = new Handler();
	private ProgressDialog progressDialog;
	/**
	 * Set back to false whenever the bottom panel is closed; onKeyDown offers the draft prompt
	 * only while this is not true.
	 */
	private Boolean bottomView = false;
	/**
	 * Name and number pairs from the contact picker; sendToRecipients matches each recipient token
	 * against these names. Repeated picks add more entries, and the first matching name wins.
	 */
	private ArrayList<NamesData> pickedContacts = new ArrayList<NamesData>();
	/**
	 * Lets the recommend dialog appear at most once for each instance of this activity;
	 * recommendDialog clears it as soon as it opens.
	 */
	private Boolean sharePopShow = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sms_in_forward);
		// The same call is made with true after a discard or a saved draft, so the value starts
		// false for each new compose screen.
		Constant.insertPopupCheckerValue(false);

		// The second file is the same one recommendDialog writes to when its checkbox changes, so
		// onClick sees that choice straight away.
		settingPreference = getSharedPreferences(Constant.SETTING_PREFERENCE, Context.MODE_PRIVATE);
		sharePopupPreference = getSharedPreferences(Constant.RECOMMEND_SHARE_PREFERENCE, Context.MODE_PRIVATE);
		// Opened straight from another app (SENDTO), the home screen has not yet listed the e-cards
		// that the e-card panel and CheckIsIslamic read.
		try {
			Constant.insertECard(getAssets().list("ECard"));
		} catch (Exception e) {
		}
		// Created for every language but applied only when the language is Arabic, both here and
		// in recommendDialog.
		externalFont = Typeface.createFromAsset(getAssets(), "fonts/me_quran_volt_newmet.ttf");

		messageEditText = (EditText) findViewById(R.id.messageEditText);
		sendButton = (Button) findViewById(R.id.sendButton);
		contactButton = (Button) findViewById(R.id.contactButton);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		smileButton = (Button) findViewById(R.id.smileButton);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

		numberEditText = (EditText) findViewById(R.id.numberEditText);
		headerTextView = (TextView) findViewById(R.id.headerTextView);
		toTextView = (TextView) findViewById(R.id.toTextView);
		// Language Setup
		if (settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) != null) {
			// The stored language name is the prefix of every string resource name looked up
			// below, e.g. "Arabic" + "_new_message" gives "Arabic_new_message". Each language
			// needs every suffix used here and in recommendDialog, because getIdentifier returns 0
			// for a missing name and getString(0) throws.
			if (settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE).equals("Arabic")) {
				headerTextView.setTypeface(externalFont);
				toTextView.setTypeface(externalFont);
				numberEditText.setTypeface(externalFont);
				messageEditText.setTypeface(externalFont);
			}
			// Header Text Setup
			String packageName = getPackageName();
			String resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					+ "_new_message";
			int resId = getResources().getIdentifier(resourceName, "string", packageName);
			headerTextView.setText(getString(resId));
			// To Text Setup
			resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_to";
			resId = getResources().getIdentifier(resourceName, "string", packageName);
			toTextView.setText(getString(resId));
			// Recipient EditText Setup
			resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					+ "_recipient_text";
			resId = getResources().getIdentifier(resourceName, "string", packageName);
			numberEditText.setHint(getString(resId));
			// Info Text Setup
			resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					+ "_auto_message";
			resId = getResources().getIdentifier(resourceName, "string", packageName);
			messageEditText.setHint(getString(resId));
			// sending Text Setup
			resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_sending";
			sendingTxt = getString(getResources().getIdentifier(resourceName, "string", packageName));
			// wating Text Setup
			resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_wating";
			waitTxt = getString(getResources().getIdentifier(resourceName, "string", packageName));
			// Warning Text Setup
			resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_warning";
			warningTxt = getString(getResources().getIdentifier(resourceName, "string", packageName));
			// Option Empty Text Setup
			resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					+ "_option_empty_msg";
			optionEmptyTxt = getString(getResources().getIdentifier(resourceName, "string", packageName));
			// send Text
			resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_send";
			sendTxt = getString(getResources().getIdentifier(resourceName, "string", packageName));
			// cancel Text
			resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_cancel";
			cancelTxt = getString(getResources().getIdentifier(resourceName, "string", packageName));
			// close msg Text
			resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					+ "_close_msg";
			closeMsgTxt = getString(getResources().getIdentifier(resourceName, "string", packageName));
			// save drafts Text
			resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					+ "_save_drafts";
			saveDraftTxt = getString(getResources().getIdentifier(resourceName, "string", packageName));
			// discard Text
			resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					+ "_discards";
			discardsTxt = getString(getResources().getIdentifier(resourceName, "string", packageName));
			// save Text
			resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_save";
			saveTxt = getString(getResources().getIdentifier(resourceName, "string", packageName));
		}

		// Variable Setup
		Constant.KEYBOARD_VIEW = false;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Message Setup
		handleIntent(getIntent());
		Bundle exBundle = getIntent().getExtras();
		if (exBundle != null) {
			messageData = exBundle.getString("MessageRow");
			// MessageRow takes precedence. Without it, when an option is given, a tag is built from
			// option, surah and ayah in the same form onActivityResult appends, e.g. option "Q",
			// surah "2" and ayah "255" give "[Q2:255]".
			if (messageData != null) {
				messageEditText.setText(messageData);
			} else if (exBundle.getString("SelectedOption") != null) {
				String surahNo = exBundle.getString("SelectedSurah");
				String ayahNo = exBundle.getString("SelectedAyah");
				String option = exBundle.getString("SelectedOption");
				messageEditText.append("[" + option + surahNo + ":" + ayahNo + "]");
			}

		}

		// Progress Dialog Setup
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(sendingTxt);

		// Send Message Handler
		@SuppressWarnings("unused")
		Handler handler = new Handler() {
			public void handleMessage(Message m) {
				progressDialog.dismiss();
				finish();
			}
		};

		// Click Setup
		sendButton.setOnClickListener(this);
		contactButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		smileButton.setOnClickListener(this);

		// Touch Setup
		this.messageEditText.setOnTouchListener(this);
		this.numberEditText.setOnTouchListener(this);

		this.messageEditText.setFocusable(true);
	}

	// Calling From Sms Client
	private void handleIntent(Intent intent) {
		// Every character of the scheme plus ":" acts as a separate delimiter, and the loop keeps
		// only the last token. For example, data "smsto:5551234" with scheme "smsto" gives
		// "5551234". An intent without data makes getDataString return null, the tokenizer throws,
		// and the catch leaves the field unchanged.
		try {
			String data = (intent.getDataString());
			String scheme = intent.getScheme() + ":";

			String number = null;
			StringTokenizer tokenizer = new StringTokenizer(data, scheme);
			while (tokenizer.hasMoreTokens()) {
				number = tokenizer.nextToken().trim();
			}

			// formatNumber returns null when parsing fails, and TextView.setText treats null as
			// empty text, so the field ends up blank.
			number = formatNumber(Uri.decode(number));
			numberEditText.setText(number);

		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.sendButton: {
				// With an empty recipient field the Send button does nothing.
				if (numberEditText.getText().length() != 0) {
					if (messageEditText.getText().length() != 0) {
						// When the popup has not been turned off, the text passes CheckIsIslamic
						// and the popup has not yet appeared, the recommend dialog opens instead
						// of sending. It does not send on its own; a second press of Send then
						// sends, because sharePopShow is false by then.
						if (sharePopupPreference.getBoolean(Constant.SHARE_POPUP_OFF, false) == false)
							if (CheckIsIslamic.getCheck(messageEditText.getText().toString()) && sharePopShow)
								recommendDialog();
							else {
								showDialog(DIALOG_PLEASE_WAIT);
								sendMessage();
							}
						else {
							showDialog(DIALOG_PLEASE_WAIT);
							sendMessage();
						}
					} else {
						// The empty-message dialog's Send button still sends, with a single space
						// as the body.
						showDialog(DIALOG_EMPTY);
					}

				}
			}
				break;
			case R.id.cancelButton:
				finish();
				break;
			case R.id.smileButton: {
				// The soft keyboard is hidden first so it does not cover the panel that is about
				// to open.
				imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
				if (Constant.BACK_ACTION) {
					viewFlipper.removeAllViews();
				}
				viewFlipper.setVisibility(View.VISIBLE);
				// The Smile constructor does all of the work by adding its pager to viewFlipper,
				// so the instance itself is not kept.
				new Smile();
				Constant.BACK_ACTION = true;
			}
				break;
			case R.id.contactButton:
				// Opening the picker closes any bottom panel. Request code 2 combined with result
				// code 1 tells onActivityResult that contacts were picked.
				viewFlipper.removeAllViews();
				viewFlipper.setVisibility(View.GONE);
				Constant.BACK_ACTION = false;
				Intent intent = new Intent(this, AndroidContactsSelector.class);
				startActivityForResult(intent, 2);
				break;

		}
	}

	/**
	 * The background thread waits one second, sends, and then posts mUpdateMessage through
	 * mHandler. mHandler was created during field setup on the UI thread, so the dialog and text
	 * updates run there. An interrupted sleep is only logged and sending still happens.
	 */
	private void sendMessage() {
		Thread t = new Thread() {

			@Override
			public void run() {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				sendToRecipients();
				mHandler.post(mUpdateMessage);
			}
		};
		t.start();

	}

	/**
	 * Splits the recipient field on commas; empty tokens are skipped, so the trailing comma left
	 * after picking contacts adds no recipient. For example, "Ali,5551234," gives "Ali", which is
	 * sent to the number stored for that picked name, and "5551234", which is sent as typed.
	 * Tokens are not trimmed, so " Ali" would not match the name "Ali".
	 */
	private void sendToRecipients() {
		String recipients = numberEditText.getText().toString();
		StringTokenizer tokenizer = new StringTokenizer(recipients, ",");
		boolean check = false;

		while (tokenizer.hasMoreElements()) {
			String numberSend = (String) tokenizer.nextElement();
			// Recipients picked from contacts are shown by name; send to their stored number
			for (int i = 0; i < pickedContacts.size(); i++) {
				if (pickedContacts.get(i) != null)
					if (pickedContacts.get(i).name.equals(numberSend)) {
						Intent messageIntent = new Intent(this, messageService.class);
						messageIntent.putExtra("address", pickedContacts.get(i).number);
						messageIntent.putExtra("body", messageEditText.getText().toString());
						this.startService(messageIntent);
						check = true;
						break;
					}
			}
			// check is true only if the token matched a picked name; it is cleared after each
			// token so the next token is tested afresh.
			if (check != true) {
				Intent messageIntent = new Intent(this, messageService.class);
				messageIntent.putExtra("address", numberSend);
				messageIntent.putExtra("body", messageEditText.getText().toString());
				this.startService(messageIntent);
			}
			check = false;

		}
	}

	/**
	 * Runs on the UI thread after every recipient has been handed to messageService. It closes the
	 * wait dialog and empties the body, and the activity stays open so another message can be
	 * written.
	 */
	final Runnable mUpdateMessage = new Runnable() {
		public void run() {
			updateSuccess();
		}

		private void updateSuccess() {
			dismissDialog(DIALOG_PLEASE_WAIT);
			messageEditText.setText("");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker returns two lists of the same length where index i pairs a number with a
		// name. Entries with a null name are skipped. Each kept name is appended with a comma, and
		// the input type is switched to text so that names can be shown in the field.
		if (resultCode == 1 && requestCode == 2) {
			ArrayList<String> numberArrayList = data.getStringArrayListExtra("SelectedNumber");
			ArrayList<String> nameArrayList = data.getStringArrayListExtra("SelectedName");
			numberEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			for (int i = 0; i < numberArrayList.size(); i++) {
				if (nameArrayList.get(i) != null) {
					pickedContacts.add(new NamesData(nameArrayList.get(i), numberArrayList.get(i)));
					numberEditText.append(nameArrayList.get(i) + ",");
				}

			}

		}
		// Result code 2 on the shared request code 2 comes from SmsLibrary, and the chosen text is
		// appended at the end of the body.
		if (resultCode == 2 && requestCode == 2) {
			String message = data.getStringExtra("SelectedSms");
			messageEditText.append(message);
		}

		// Codes 5, 6 and 7 come from the Quran, Bukhari and Dua screens started by IslamicSymbol,
		// and each appends a tag such as "[Q2:255]". Null data, for example when the user backs
		// out, appends nothing.
		switch (requestCode) {
			case 5:
				if (data != null) {
					String surahNo = data.getStringExtra("SelectedSurah");
					String ayahNo = data.getStringExtra("SelectedAyah");
					messageEditText.append("[Q" + surahNo + ":" + ayahNo + "]");
				}
				break;
			case 6:
				if (data != null) {
					String chapterNo = data.getStringExtra("SelectedChapter");
					String selectedPos = data.getStringExtra("SelectedPos");
					messageEditText.append("[H" + chapterNo + ":" + selectedPos + "]");
				}
				break;
			case 7:
				if (data != null) {
					String chapterNo = data.getStringExtra("SelectedSurah");
					String selectedPos = data.getStringExtra("SelectedAyah");
					messageEditText.append("[D" + chapterNo + ":" + selectedPos + "]");
				}
				break;
		}
	}

	// Handling Formate of Number
	private String formatNumber(String number) {
		// Parses the number using the SIM country as the default region and returns it in E.164
		// form. For example, "5551234567" with SIM country "us" gives "+15551234567". Any failure,
		// such as no SIM country or a number that cannot be parsed, returns null.
		String formattedNo = null;
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String countryCode = tm.getSimCountryIso();

			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			// getSimCountryIso gives a lower-case code ("us"); parse knows regions only in upper case
			Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, countryCode.toUpperCase(Locale.US));
			formattedNo = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
		} catch (Exception e) {

		}
		return formattedNo;
	}

	/**
	 * Built each time the smile button is pressed. It inflates smile_layout into viewFlipper and
	 * then finds the tabs and the pager through the activity's findViewById, which works only
	 * after addView has put the layout into the activity's view tree.
	 */
	public class Smile {
		ViewPager viewPager;

		public Smile() {

			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View smileView = layoutInflater.inflate(R.layout.smile_layout, null);
			viewFlipper.addView(smileView);

			final RelativeLayout one = (RelativeLayout) findViewById(R.id.one);
			final RelativeLayout two = (RelativeLayout) findViewById(R.id.two);
			final RelativeLayout three = (RelativeLayout) findViewById(R.id.three);
			final RelativeLayout four = (RelativeLayout) findViewById(R.id.four);

			// Tabs one to four jump to pages 0 to 3, in MyPagerAdapter's order: emoticons, Islamic
			// symbols, e-cards and the SMS library.
			one.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(0);

				}
			});
			two.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(1);

				}
			});
			three.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(2);

				}
			});
			four.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(3);

				}
			});
			// The tab listeners read viewPager only when clicked, so setting it after they are
			// registered is enough.
			viewPager = (ViewPager) findViewById(R.id.viewPager);
			MyPagerAdapter adapter = new MyPagerAdapter(SmsInForward.this);
			viewPager.setAdapter(adapter);
			// Gives the selected page's tab the selected background and resets the other three.
			viewPager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int page) {

					if (page == 0) {
						one.setBackgroundResource(R.drawable.btn1_selected);
						two.setBackgroundResource(R.drawable.btn1);
						three.setBackgroundResource(R.drawable.btn1);
						four.setBackgroundResource(R.drawable.btn1);
					} else if (page == 1) {
						one.setBackgroundResource(R.drawable.btn1);
						two.setBackgroundResource(R.drawable.btn1_selected);
						three.setBackgroundResource(R.drawable.btn1);
						four.setBackgroundResource(R.drawable.btn1);
					} else if (page == 2) {
						one.setBackgroundResource(R.drawable.btn1);
						two.setBackgroundResource(R.drawable.btn1);
						three.setBackgroundResource(R.drawable.btn1_selected);
						four.setBackgroundResource(R.drawable.btn1);
					} else if (page == 3) {
						one.setBackgroundResource(R.drawable.btn1);
						two.setBackgroundResource(R.drawable.btn1);
						three.setBackgroundResource(R.drawable.btn1);
						four.setBackgroundResource(R.drawable.btn1_selected);
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
		}

		/**
		 * All four pages are built in the constructor, so opening the panel loads every grid at
		 * once, including decoding every e-card thumbnail.
		 */
		private class MyPagerAdapter extends PagerAdapter {
			ArrayList<RelativeLayout> views;

			public MyPagerAdapter(Context context) {
				views = new ArrayList<RelativeLayout>();
				views.add(new SmileClass(SmsInForward.this));
				views.add(new IslamicSymbol(SmsInForward.this));
				views.add(new ECardClass(SmsInForward.this));
				views.add(new SMSLibraryClass(SmsInForward.this));

			}

			@Override
			public void destroyItem(View v, int arg1, Object o) {
				((ViewPager) v).removeView((RelativeLayout) o);
			}

			@Override
			public void finishUpdate(View arg0) {
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public Object instantiateItem(View v, int position) {
				View myView = views.get(position);
				((ViewPager) v).addView(myView);
				return myView;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return (view == object);
			}

			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {
			}

			@Override
			public Parcelable saveState() {
				return (null);
			}

			@Override
			public void startUpdate(View arg0) {
			}
		}

	}

	/**
	 * Grid of emoticon keys; tapping one appends its rendered form to the body.
	 */
	public class SmileClass extends RelativeLayout {
		private ArrayList<String> smileArrayList = new ArrayList<String>();
		private GridView myGridView;

		public SmileClass(Context context) {
			super(context);
			init();
		}

		/**
		 * Only the one-argument constructor calls init, so an instance made through this
		 * constructor has an empty grid.
		 */
		public SmileClass(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		private void init() {
			RelativeLayout lytContainer = (RelativeLayout) inflate(getContext(), R.layout.smile_gallery, null);
			addView(lytContainer);
			fillArrayList();

			myGridView = (GridView) findViewById(R.id.myGridView);
			myGridView.setAdapter(new ImageAdapter(SmsInForward.this, R.layout.smile_row, smileArrayList));
			myGridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// The grid position indexes smileArrayList, which follows the iteration order
					// of Constant.emoticons. The key is appended as the spannable
					// Constant.getSmiledText builds from it.
					String value = smileArrayList.get(position);
					Spannable spannable = Constant.getSmiledText(SmsInForward.this, value);
					messageEditText.append(spannable);

				}
			});
		}

		/**
		 * Copies the keys of Constant.emoticons in the map's iteration order, which fixes each
		 * key's grid position.
		 */
		private void fillArrayList() {

			for (Map.Entry<String, Integer> entry : Constant.emoticons.entrySet()) {
				smileArrayList.add(entry.getKey());
			}

		}

	}

	/**
	 * Grid of message categories; tapping one opens SmsLibrary for that category, and the chosen
	 * text comes back through onActivityResult.
	 */
	public class SMSLibraryClass extends RelativeLayout {
		private ArrayList<MMSData> smsArrayList = new ArrayList<MMSData>();
		private GridView myGridView;

		public SMSLibraryClass(Context context) {
			super(context);
			init();
		}

		public SMSLibraryClass(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		private void init() {
			RelativeLayout lytContainer = (RelativeLayout) inflate(getContext(), R.layout.smile_gallery, null);
			addView(lytContainer);
			fillArrayList();

			myGridView = (GridView) findViewById(R.id.myGridView);
			myGridView.setAdapter(new MMSAdapter(SmsInForward.this, R.layout.smile_row, smsArrayList));
			myGridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Request code 2 is shared with the contact picker; SmsLibrary's answer is
					// told apart by result code 2. The activity starts it: View's own
					// startActivityForResult would take the result to this view.
					Intent intent = new Intent(SmsInForward.this, SmsLibrary.class);
					intent.putExtra("SenderId", 2);
					intent.putExtra("postion", position);
					intent.putExtra("Subject", smsArrayList.get(position).name);
					SmsInForward.this.startActivityForResult(intent, 2);
				}
			});
		}

		/**
		 * The order of these entries sets the grid positions, and each position is sent to
		 * SmsLibrary together with the entry's name as Subject.
		 */
		private void fillArrayList() {
			smsArrayList.add(new MMSData("Business", R.drawable.business));
			smsArrayList.add(new MMSData("Get Well Soon", R.drawable.get_well_soon));
			smsArrayList.add(new MMSData("Good Morning", R.drawable.good_morning));
			smsArrayList.add(new MMSData("Good Night", R.drawable.good_night));
			smsArrayList.add(new MMSData("Islamic", R.drawable.islamic));
			smsArrayList.add(new MMSData("Dua", R.drawable.dua));
			smsArrayList.add(new MMSData("Wise", R.drawable.wise));

		}
	}

	/**
	 * Grid of e-card thumbnails read from the names that onCreate stored with
	 * Constant.insertECard.
	 */
	public class ECardClass extends RelativeLayout {
		private ArrayList<Bitmap> cardThumbs = new ArrayList<Bitmap>();
		private GridView myGridView;
		private ReSizeImage reSizeImage;
		String[] files;

		public ECardClass(Context context) {
			super(context);
			reSizeImage = new ReSizeImage(SmsInForward.this);
			init();
		}

		public ECardClass(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		private void init() {
			RelativeLayout lytContainer = (RelativeLayout) inflate(getContext(), R.layout.mms_gallery, null);
			addView(lytContainer);
			fillArrayList();

			myGridView = (GridView) findViewById(R.id.myGridView);
			myGridView.setAdapter(new CardImageAdapter(SmsInForward.this, R.layout.smile_row, cardThumbs));
			myGridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

					// split takes a regular expression, so the dot matches any character. For
					// example, "Eid.PNG" gives "Eid", and that name, not the image, is appended to
					// the body. A name without a match is appended whole.
					String[] imageName = files[position].split(".PNG");
					messageEditText.append(imageName[0]);

				}
			});
		}

		private void fillArrayList() {
			// files and cardThumbs share the same indexes, so a grid position picks both the
			// thumbnail and its name.
			files = Constant.getECard();

			for (int i = 0; i < files.length; i++) {
				cardThumbs.add(reSizeImage.readImage(files[i]));
			}

		}
	}

	/**
	 * Grid of three icons, each opening a reading screen whose selection comes back as a tag in
	 * onActivityResult.
	 */
	public class IslamicSymbol extends RelativeLayout {
		private ArrayList<MMSData> islamicSymbolArrayList = new ArrayList<MMSData>();
		private GridView myGridView;

		public IslamicSymbol(Context context) {
			super(context);
			init();
		}

		public IslamicSymbol(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		private void init() {
			RelativeLayout lytContainer = (RelativeLayout) inflate(getContext(), R.layout.mms_gallery, null);
			addView(lytContainer);
			fillArrayList();

			myGridView = (GridView) findViewById(R.id.myGridView);
			myGridView.setAdapter(new MMSAdapter(SmsInForward.this, R.layout.smile_row, islamicSymbolArrayList));
			myGridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

					// Positions follow the icon order in fillArrayList. Each SenderId equals its
					// request code, which onActivityResult switches on. The activity starts them:
					// View's own startActivityForResult would take the result to this view.
					switch (position) {

						case 0:
							Intent quranIntent = new Intent(SmsInForward.this, QuranMainActivity.class);
							quranIntent.putExtra("SenderId", 5);
							SmsInForward.this.startActivityForResult(quranIntent, 5);
							break;

						case 1:
							Intent duaIntent = new Intent(SmsInForward.this, DuaActivity.class);
							duaIntent.putExtra("SenderId", 7);
							SmsInForward.this.startActivityForResult(duaIntent, 7);

							break;
						case 2:
							Intent bukhariIntent = new Intent(SmsInForward.this, SahihBukhariActivity.class);
							bukhariIntent.putExtra("SenderId", 6);
							SmsInForward.this.startActivityForResult(bukhariIntent, 6);

							break;

					}

				}
			});
		}

		/**
		 * The names are empty because only the icons are shown; the order must match the cases in
		 * the click switch.
		 */
		private void fillArrayList() {
			islamicSymbolArrayList.add(new MMSData("", R.drawable.quranicon));
			islamicSymbolArrayList.add(new MMSData("", R.drawable.dua_icon));
			islamicSymbolArrayList.add(new MMSData("", R.drawable.bukhariicon));

		}
	}

	/**
	 * Walks the comma-separated tokens of the number field and then sends one empty message to the
	 * given handler.
	 */
	class SendMessagesThread extends Thread {
		Handler handler;

		public SendMessagesThread(Handler handler) {
			this.handler = handler;
		}

		public void run() {
			SmsManager smsManager = SmsManager.getDefault();
			String recipients = number;
			StringTokenizer tokenizer = new StringTokenizer(recipients, ",");
			while (tokenizer.hasMoreElements()) {
				String numberSend = (String) tokenizer.nextElement();
			}
			Message m = handler.obtainMessage();
			handler.sendMessage(m);
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		Constant.KEYBOARD_VIEW = false;
		Constant.BACK_ACTION = false;
		try {
			unregisterReceiver(deliveryBroadcastReceiver);
		} catch (Exception e) {

		}
		try {
			unregisterReceiver(sendBroadcastReceiver);
		} catch (Exception e) {

		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case DIALOG_PLEASE_WAIT:
				ProgressDialog waitingDialog = new ProgressDialog(this);
				waitingDialog.setMessage(sendingTxt);
				waitingDialog.setCancelable(false);
				dialog = waitingDialog;
				break;
			case DIALOG_WAITING:
				ProgressDialog updateDialog = new ProgressDialog(this);
				updateDialog.setMessage(waitTxt);
				updateDialog.setCancelable(false);
				dialog = updateDialog;
				break;
			case DIALOG_EMPTY:
				AlertDialog.Builder builder = new AlertDialog.Builder(SmsInForward.this);
				builder.setCancelable(false);
				builder.setTitle(warningTxt);
				builder.setMessage(optionEmptyTxt);
				builder.setPositiveButton(sendTxt, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						showDialog(DIALOG_PLEASE_WAIT);
						// A single space makes the body non-empty, so messageService receives some
						// text.
						messageEditText.setText(" ");
						sendMessage();

					}
				});
				// Cancel only closes the dialog and leaves the body untouched.
				builder.setNegativeButton(cancelTxt, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});

				dialog = builder.create();
		}

		return dialog;
	}

	// BACK KEY SETUP
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {

			// While a panel is open, back only slides it away and clears the flag; a second press
			// then reaches the draft prompt.
			if (Constant.BACK_ACTION) {

				Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
				viewFlipper.startAnimation(animation);
				viewFlipper.setVisibility(View.GONE);
				bottomView = false;
				Constant.BACK_ACTION = false;

			} else {
				// A non-empty body brings up a three-way prompt: save it as a draft, discard it,
				// or stay. An empty body simply closes the screen.
				if (messageEditText.getText().length() != 0 && bottomView != true) {
					AlertDialog.Builder builder = new AlertDialog.Builder(SmsInForward.this);
					builder.setTitle(closeMsgTxt);
					builder.setMessage(saveDraftTxt);
					builder.setPositiveButton(saveTxt, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							showDialog(DIALOG_WAITING);
							saveDraftInBackground();

						}
					});
					builder.setNeutralButton(discardsTxt, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Sets the same value as a saved draft does before closing.
							Constant.insertPopupCheckerValue(true);
							dialog.cancel();
							dialog.dismiss();
							finish();
						}
					});
					builder.setNegativeButton(cancelTxt, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							dialog.cancel();
						}
					});
					builder.show();
				} else {
					finish();
				}
			}
		}
		return false;
	}

	/**
	 * The provider insert runs off the UI thread. mUpdateSaveMsg then runs on the UI thread to
	 * close the wait dialog and finish.
	 */
	private void saveDraftInBackground() {
		Thread t = new Thread() {
			@Override
			public void run() {
				saveMsg();
				mHandler.post(mUpdateSaveMsg);
			}
		};
		t.start();
	}

	final Runnable mUpdateSaveMsg = new Runnable() {
		public void run() {
			updateSuccess();
		}

		private void updateSuccess() {
			dismissDialog(DIALOG_WAITING);
			Constant.insertPopupCheckerValue(true);
			finish();
		}
	};

	/**
	 * Inserts only the body, marked as read, into the SMS draft folder; no recipient is stored
	 * with it.
	 */
	private void saveMsg() {
		ContentValues values = new ContentValues();
		values.put("body", messageEditText.getText().toString());
		values.put("read", 1);
		getContentResolver().insert(Uri.parse("content://sms/draft"), values);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		numberEditText.setInputType(InputType.TYPE_CLASS_PHONE);

		switch (v.getId()) {
			case R.id.numberEditText: {

				numberEditText.setFocusable(true);
				numberEditText.setFocusableInTouchMode(true);
				viewFlipper.removeAllViews();
				viewFlipper.setVisibility(View.GONE);
				bottomView = false;
				Constant.BACK_ACTION = false;

			}
				break;
			case R.id.messageEditText: {

				// With the Urdu keyboard setting on, the custom keyboard fills the bottom panel
				// and BACK_ACTION is set so back closes it. With the setting off, the panel is
				// cleared and the system keyboard is used instead.
				if (settingPreference.getBoolean(Constant.SETTING_URDU_KEYBOARD_KEY, false)) {

					messageEditText.setFocusableInTouchMode(true);
					if (Constant.BACK_ACTION) {
						viewFlipper.removeAllViews();
					}
					new UrduKeyBoard(this, messageEditText, viewFlipper, null);

					Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.botton_in);
					viewFlipper.setAnimation(animation2);

					viewFlipper.setVisibility(View.VISIBLE);
					Constant.BACK_ACTION = true;

				} else {
					viewFlipper.removeAllViews();
					messageEditText.setFocusable(true);
					messageEditText.setFocusableInTouchMode(true);
				}

				break;

			}

		}
		return false;
	}

	// ************************************Recommand Dialog**********************************
	private void recommendDialog() {
		final Dialog dialog = new Dialog(this, R.style.CustomStyle);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.recommand_popup);
		sharePopShow = false;
		TextView descriptionTextView = (TextView) dialog.findViewById(R.id.descriptionTextView);
		Button closeButton = (Button) dialog.findViewById(R.id.closeButton);
		Button shareBtn = (Button) dialog.findViewById(R.id.shareBtn);
		CheckBox optionalCheckBox = (CheckBox) dialog.findViewById(R.id.optionalCheckBox);
		// Language Setup
		if (settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) != null) {
			String packageName = getPackageName();
			// Arabic Setup
			if (settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					.equals("Arabic")) {
				descriptionTextView.setTypeface(externalFont);
				shareBtn.setTypeface(externalFont);
				optionalCheckBox.setTypeface(externalFont);
			}
			// Text Setup
			String resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					+ "_note_share";
			descriptionTextView.setText(getString(getResources().getIdentifier(resourceName, "string", packageName)));
			resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_share";
			shareBtn.setText(getString(getResources().getIdentifier(resourceName, "string", packageName)));
			resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					+ "_no_share_show";
			optionalCheckBox.setText(getString(getResources().getIdentifier(resourceName, "string", packageName)));

		}
		final SharedPreferences sharePreference = getSharedPreferences(Constant.RECOMMEND_SHARE_PREFERENCE,
				Context.MODE_PRIVATE);
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Share
				String packageName = getPackageName();
				String resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
						+ "_share_text";
				String shareTxt = getString(getResources().getIdentifier(resourceName, "string", packageName));
				String shareMessage = shareTxt + ".\nhttps://play.google.com/store/apps/details?id=com.example.app";
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "SMS Of Islamic");
				startActivity(Intent.createChooser(sendIntent, "Share via"));
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		optionalCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit writes at once, and unchecking the box stores false again, so the popup
				// comes back.
				Editor editor = sharePreference.edit();
				editor.putBoolean(Constant.SHARE_POPUP_OFF, isChecked);
				editor.commit();
			}
		});

		dialog.show();
	}
}
