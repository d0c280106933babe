/*
 * Lets the user create or edit one scheduled SMS: a date, a time, a recipient picked from the
 * phone book or typed in, and a message, stored as a row of the "schedule" table with a reminder
 * registered for it. onCreate fills the date and time labels with the current moment, loads a
 * stored row when the intent carries AutoSchedule_ID, and wires the buttons and editors to onClick
 * and onTouch. Touching the message field opens an upper editor whose text textCopy copies back on
 * Done or Back. A ViewFlipper below that editor shows either an Urdu keyboard or a four-page panel
 * of emoticons, Islamic sources, e-cards and SMS library categories, and items picked in child
 * activities come back through onActivityResult to be appended to the upper editor. Saving writes
 * the row in a transaction, schedules the reminder through EventReminderManager and reopens
 * AutoScheduleActivity, while the static Constant.BACK_ACTION flag records whether a flipper panel
 * is open.
 */
package com.Sellerex.Messaging.SMS.Free.autoschedule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.Log;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.Sellerex.Messaging.SMS.Free.AlQuran.QuranMainActivity;
import com.Sellerex.Messaging.SMS.Free.Dua.DuaActivity;
import com.Sellerex.Messaging.SMS.Free.R;
import com.Sellerex.Messaging.SMS.Free.SahihBukhari.SahihBukhariActivity;
import com.Sellerex.Messaging.SMS.Free.adapter.CardImageAdapter;
import com.Sellerex.Messaging.SMS.Free.adapter.ImageAdapter;
import com.Sellerex.Messaging.SMS.Free.adapter.MMSAdapter;
import com.Sellerex.Messaging.SMS.Free.constant.Constant;
import com.Sellerex.Messaging.SMS.Free.data.MMSData;
import com.Sellerex.Messaging.SMS.Free.data.PhoneAddressBookData;
import com.Sellerex.Messaging.SMS.Free.db.DBHelper;
import com.Sellerex.Messaging.SMS.Free.phonebook.AndroidPhoneBook;
import com.Sellerex.Messaging.SMS.Free.smslibrary.SmsLibrary;
import com.Sellerex.Messaging.SMS.Free.urduKeyboard.CheckIsIslamic;
import com.Sellerex.Messaging.SMS.Free.urduKeyboard.ReSizeImage;
import com.Sellerex.Messaging.SMS.Free.urduKeyboard.UrduKeyBoard;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings({ "deprecation", "unused", "unchecked", "rawtypes" })
public class AutoSchedule extends Activity implements OnClickListener, OnTouchListener, OnItemClickListener {

	private RelativeLayout layout;
	private Button	done, menu;
	private EditText upperMessageEditText;
	private ViewFlipper viewFlipper;
	private TextView headerTxtView, dateText, timeText, numberTextView, messageTextView;
	private InputMethodManager imm;
	private Button dateButton,timeButton,saveButton,contactButton,helpButton,cancelButton;
	private EditText numberEditText,messageEditText;
	private TextView dateTextView,timeTextView;
	// Serves both as the time dialog id for showDialog and as the request code of the phone book
	// and SMS library activities, so onActivityResult tells those two apart by resultCode:
	// RESULT_OK is a contact and 2 is a library message.
	final int REMINDER_TIME = 2;
	final int DATE_DIALOG_ID = 1;
	private int mYear;
	private int mMonth;
	private int mDay;
	// Id of the saved row that setScheduleReminder hands to the reminder manager; it is set only
	// in saveDBRecord.
	private long mRowId;
	private int mHour;
	private int mMinute;
	private String reminderTime;
	// Only setScheduleReminder reads this calendar, and it first overwrites it from mYear, mMonth,
	// mDay, mHour and mMinute, which hold the chosen moment.
	private Calendar mCalendar;
	// -1 means a new schedule; an id from the intent makes saveDBRecord update the row with that
	// scheduleid instead of inserting one.
	private int autoSchedule_ID = -1;
	// settingPreference and sharedPreferences are both opened on the SETTING_PREFERENCE file;
	// sharePopupPreference reads the switch that turns the share popup off.
	private   SharedPreferences settingPreference,sharedPreferences,sharePopupPreference;
 	// True while the upper message editor is open; onKeyDown uses it to close that editor before
 	// it finishes the screen.
 	private Boolean upperLayout = false;
 	// Contact returned by the phone book; saveDBRecord uses its stored number only while the
 	// number field still shows this contact's name.
 	private PhoneAddressBookData selectedNumberData = null;
 	private Typeface externalFont; 
 	private String helpTxt;
 	// Emoticon keys in the iteration order of Constant.emoticons; onItemClick reads it by grid
 	// position.
 	private ArrayList<String> smileArrayList = new ArrayList<String>();
 	// Written unchanged to the row's isCheck column: 1 for a new schedule, or the stored value
 	// when a row is edited.
 	private int isCheck = 1;
	 private Boolean sharePopShow = true;

	
	// Builds the screen in an order later steps rely on: views are looked up before the language
	// block sets their fonts and texts, the current time is read before the date and time labels
	// are filled, and getDBRecord runs after those defaults so a stored record overwrites them.
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.auto_schedule);
		LinearLayout adLayout=(LinearLayout)findViewById(R.id.adlayout);
		// Adds a banner ad view to adlayout and requests an ad as soon as the screen is built.
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");  				
		adLayout.addView(adView);
		AdRequest request = new AdRequest();
		adView.loadAd(request);
		
		sharedPreferences = getSharedPreferences(Constant.SETTING_PREFERENCE,MODE_PRIVATE);
		sharePopupPreference = getSharedPreferences(Constant.RECOMMEND_SHARE_PREFERENCE, MODE_PRIVATE);
		externalFont = Typeface.createFromAsset(getAssets(), "fonts/me_quran_volt_newmet.ttf");
		viewFlipper=(ViewFlipper)findViewById(R.id.viewFlipper);
		layout = (RelativeLayout) findViewById(R.id.messagepopup);
		menu = (Button) findViewById(R.id.menuButton);
		done = (Button) findViewById(R.id.okButton);
		upperMessageEditText = (EditText)findViewById(R.id.upperMessageEditText);
		headerTxtView = (TextView) findViewById(R.id.headerTxtView);
		dateText = (TextView) findViewById(R.id.dateText);
		timeText = (TextView) findViewById(R.id.timeText);
		numberTextView = (TextView) findViewById(R.id.numberTextView);
		messageTextView = (TextView) findViewById(R.id.messageTextView);
		// Constant keeps this flag static across screens, so it is cleared on entry here and again
		// in onDestroy.
		Constant.KEYBOARD_VIEW = false;
		// The current hour, minute and date seed the fields and labels; Calendar.MONTH is
		// zero-based, so the date label adds 1.
		mCalendar = Calendar.getInstance();
		mHour =  mCalendar.get(Calendar.HOUR_OF_DAY);
		mMinute = mCalendar.get(Calendar.MINUTE);
		mMonth = mCalendar.get(Calendar.MONTH);
		mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		mYear = mCalendar.get(Calendar.YEAR);
		dateButton = (Button)findViewById(R.id.dateButton);
		timeButton = (Button)findViewById(R.id.timeButton);
		saveButton = (Button)findViewById(R.id.saveButton);
		contactButton = (Button)findViewById(R.id.contactButton);
		helpButton = (Button)findViewById(R.id.helpButton);
		cancelButton = (Button)findViewById(R.id.cancelButton);
		numberEditText = (EditText)findViewById(R.id.numberEditText);
		messageEditText = (EditText)findViewById(R.id.messageEditText);
		dateTextView = (TextView)findViewById(R.id.dateTextView);
		timeTextView = (TextView)findViewById(R.id.timeTextView);
		// The date label is year-month-day with no zero padding and the month raised by 1, the
		// same form saveDBRecord stores and getDBRecord splits back.
		dateTextView.setText(String.valueOf(new StringBuilder()
		.append(mYear).append("-").append(mMonth + 1).append("-")
		.append(mDay).append("")));
	 
		settingPreference = getSharedPreferences(Constant.SETTING_PREFERENCE,MODE_PRIVATE);
		if (settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) != null ) 
			{
				// When the language is Arabic, the labels and editors all switch to the bundled
				// Quran font.
				if (settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE).equals("Arabic")) 
				{
					headerTxtView.setTypeface(externalFont);
					dateText.setTypeface(externalFont);
					timeText.setTypeface(externalFont);
					numberTextView.setTypeface(externalFont);
					messageTextView.setTypeface(externalFont);
					numberEditText.setTypeface(externalFont);
					messageEditText.setTypeface(externalFont);
					upperMessageEditText.setTypeface(externalFont);
				}
	
				String packageName = getPackageName();
				// Strings are found by name, the language value plus a suffix, so a language of
				// Arabic reads Arabic_auto_schedule; each language needs every suffix used here,
				// because getIdentifier returns 0 for a missing name and getString then throws.
				String resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_auto_schedule";
				String autoSchedule = getString(getResources().getIdentifier(resourceName, "string",packageName));
				resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_new";
				String newReply = getString(getResources().getIdentifier(resourceName, "string",packageName));
				headerTxtView.setText(autoSchedule + " > " + newReply);
				resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_sms_on";
				dateText.setText(getString(getResources().getIdentifier(resourceName, "string",packageName)));
				resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_sms_at";
				timeText.setText(getString(getResources().getIdentifier(resourceName, "string",packageName)));
				resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_send_to";
				numberTextView.setText(getString(getResources().getIdentifier(resourceName, "string",packageName)));
				resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_sms_to_send";
				messageTextView.setText(getString(getResources().getIdentifier(resourceName, "string",packageName)));
				resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_select_contact_text";
				numberEditText.setHint(getString(getResources().getIdentifier(resourceName, "string",packageName)));
				resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_auto_message";
				messageEditText.setHint(getString(getResources().getIdentifier(resourceName, "string",packageName)));
				resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_auto_message";
				upperMessageEditText.setHint(getString(getResources().getIdentifier(resourceName, "string",packageName)));
				// The help text is read through sharedPreferences, which opens the same file as
				// settingPreference, and is kept for helpDialog.
				resourceName = sharedPreferences.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_schedule_help";
				helpTxt = getString(getResources().getIdentifier(resourceName, "string",packageName));
		    }
		  // Minutes below 10 get a space and a leading zero, so 9 hours and 5 minutes shows as "9:
		  // 05" while 14 hours and 30 minutes shows as "14:30".
		  if (mMinute <= 9) {
		   reminderTime = new StringBuilder()
		   .append(mHour).append(": 0").append(mMinute).toString();
		  }
		  else{
		   reminderTime = new StringBuilder()
		   .append(mHour).append(":").append(mMinute).toString();
		  }
		  timeTextView.setText(reminderTime);
		  
		  // Only an intent with extras switches to edit mode; getInt returns 0 when the
		  // AutoSchedule_ID key is absent from those extras.
		  Bundle exBundle = getIntent().getExtras();
			if(exBundle != null) 
			{				
				autoSchedule_ID = exBundle.getInt("AutoSchedule_ID");
				// The text views and mYear, mMonth, mDay, mHour and mMinute are filled from the
				// record, so saveDBRecord keeps its date and time unless a picker is used.
				getDBRecord();
			}
		  
		  done.setOnClickListener(this);
		  menu.setOnClickListener(this);
		  upperMessageEditText.setOnTouchListener(this);
		  // Fills the activity's own smileArrayList, which onItemClick reads by position.
		  fillArrayList();
		  
		  dateButton.setOnClickListener(this);
		  timeButton.setOnClickListener(this);
		  saveButton.setOnClickListener(this);
		  contactButton.setOnClickListener(this);
		  helpButton.setOnClickListener(this);
		  cancelButton.setOnClickListener(this);
		  numberEditText.setOnTouchListener(this);
		  messageEditText.setOnTouchListener(this);
		  imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		  upperMessageEditText.setFocusable(true);
		  upperMessageEditText.setFocusableInTouchMode(true);
	}
	
	// Copies each emoticon key of Constant.emoticons into smileArrayList in map iteration order;
	// it is called once from onCreate, since a second call would append the keys again.
	private void fillArrayList() {
		Iterator<Map.Entry<String,Integer>> iter = Constant.emoticons.entrySet().iterator();
		while (iter.hasNext()) {
		Map.Entry<String,Integer> entry = iter.next();
		smileArrayList.add(entry.getKey());
		 }
	}
	
	
	// Turns the tapped key into a Spannable through Constant.getSmiledText and appends it at the
	// end of the upper editor.
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String value = smileArrayList.get(position);
		Spannable span = Constant.getSmiledText(this, value); 
		upperMessageEditText.append(span);
	}
	
	// Copies the upper editor's plain text back into the main message field, passing it through
	// getSmiledText again to rebuild the spans; Done and Back both call it while the upper editor
	// is open.
	public void textCopy() {
		String value = upperMessageEditText.getText().toString() ;
		Spannable span = Constant.getSmiledText(this, value); 
		messageEditText.setText(span); 
	}
	
	
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		// Request code 2 is shared by the phone book and the SMS library; RESULT_OK marks a chosen
		// contact, whose name is shown while the whole record is kept for saveDBRecord.
		if (resultCode == RESULT_OK && requestCode == 2) {
			
			Bundle exBundle = data.getExtras();
			if(exBundle != null) {
				selectedNumberData = (PhoneAddressBookData) exBundle.getSerializable("SelectedNumber");
				numberEditText.setText(selectedNumberData.name);
			}
		}
		// Result code 2 comes from the SMS library and carries the chosen text, appended at the
		// end of the upper editor.
		if (resultCode == 2 && requestCode == 2) {
			String message = data.getStringExtra("SelectedSms");
			upperMessageEditText.append(message);
		}
		
		// Codes 5, 6 and 7 match the requests IslamicSymbol makes for the Quran, Sahih Bukhari and
		// Dua screens, and data is null when the child returns without a result, so each case
		// checks it. Each result is appended as a bracketed tag: a Quran result with surah 2 and
		// ayah 255 appends "[Q2:255]".
		switch (requestCode) {
		
		case 5:
			if (data != null) {
				String surahNo = data.getStringExtra("SelectedSurah");
				String ayahNo = data.getStringExtra("SelectedAyah");
				upperMessageEditText.append("[Q"+surahNo + ":"+ ayahNo+"]");
			}
			break;
		case 6:
			if (data != null) {
				String chapterNo = data.getStringExtra("SelectedChapter");
				String selectedPos = data.getStringExtra("SelectedPos");
				upperMessageEditText.append("[H"+chapterNo + ":"+ selectedPos+"]");
			}
			break;
		case 7:
			if (data != null) {
				// Dua results reuse the SelectedSurah and SelectedAyah extra names but are tagged
				// D.
				String chapterNo = data.getStringExtra("SelectedSurah");
				String selectedPos = data.getStringExtra("SelectedAyah");
				upperMessageEditText.append("[D"+chapterNo + ":"+ selectedPos+"]");
			}
			break;
		default:
			break;
		}
	}


	// Handles every button click registered in onCreate, chosen by view id.
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.menuButton:
			// Menu hides the soft keyboard and opens the four-page Smile panel in the flipper;
			// when a panel is already open (BACK_ACTION true) its views are removed first, so only
			// the new panel remains.
			imm.hideSoftInputFromWindow(upperMessageEditText.getWindowToken(), 0);
			if(Constant.BACK_ACTION) {
				viewFlipper.removeAllViews();
			}
			viewFlipper.setVisibility(View.VISIBLE);
		  
			new Smile(); 
			Constant.BACK_ACTION = true;
			break;
		case R.id.cancelButton:
			finish();
			break;
		case R.id.saveButton:
			
			// An empty number or an empty message leaves the tap without any effect.
			if (numberEditText.length() == 0 || messageEditText.length() == 0 ) {
				 
			}else {
				
				if (!sharePopupPreference.getBoolean(Constant.SHARE_POPUP_OFF, false)) {
					
					// When the share popup shows, it takes the place of the save on this tap, and
					// the user must tap save again. sharePopShow is cleared in recommendDialog, so
					// the popup shows at most once per activity instance. It is skipped entirely
					// once SHARE_POPUP_OFF is set.
					if (CheckIsIslamic.getCheck(messageEditText.getText().toString())&& sharePopShow)
					{
						recommendDialog();
					}else 
					{
						saveDBRecord();
						
					}
				}else {
					saveDBRecord();
				}
			}
			
			break;
		case R.id.dateButton:
			// The date and time buttons first close any open panel and clear BACK_ACTION, so Back
			// after the dialog does not try to close a panel that is gone.
			viewFlipper.removeAllViews();
			viewFlipper.setVisibility(View.GONE);
			Constant.BACK_ACTION = false;
			// showDialog builds each dialog once through onCreateDialog and shows the same
			// instance on later calls, so a picker opens with the values it held at its first use.
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.timeButton:
			viewFlipper.removeAllViews();
			viewFlipper.setVisibility(View.GONE);
			Constant.BACK_ACTION = false;
			showDialog(REMINDER_TIME);
			break;
		case R.id.contactButton:
			// Starts the phone book with request code 2; the chosen contact arrives in
			// onActivityResult.
			startActivityForResult(new Intent(this,AndroidPhoneBook.class),REMINDER_TIME);
			break;
		case R.id.helpButton:
			helpDialog();
			break;
		case R.id.okButton:
			// Done closes the upper editor: it hides the popup, empties the flipper, hides the
			// keyboard and copies the text back to the main message field through textCopy.
			layout.setVisibility(View.INVISIBLE);
			viewFlipper.removeAllViews();
			imm.hideSoftInputFromWindow(upperMessageEditText.getWindowToken(), 0);
			textCopy();
			messageEditText.setVisibility(View.VISIBLE);
			messageEditText.setFocusable(true);
			upperLayout = false;
			Constant.BACK_ACTION = false;
			break;
		default:
			break;
		}
	}


	// Shows a dialog with the schedule icon and the localized help text read in onCreate; Close
	// only cancels it.
	private void helpDialog() {
		final Dialog dialog = new Dialog(this,R.style.CustomStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.help_dialog);
		ImageView imageButton = (ImageView) dialog.findViewById(R.id.imageButton);
		TextView descriptionTextView = (TextView) dialog.findViewById(R.id.descriptionTextView);
		Button closeButton = (Button) dialog.findViewById(R.id.closeButton);
		
		if (settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE).equals("Arabic")) {
			
			descriptionTextView.setTypeface(externalFont); 
		}
		imageButton.setBackgroundResource(R.drawable.menu_autoschedule);
		descriptionTextView.setText(helpTxt);
		closeButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		dialog.show();
		
	}

	// Combines the chosen fields into mCalendar with the seconds set to 0, then passes it with
	// mRowId to EventReminderManager.setReminder; saveDBRecord calls it only for a row id of 1 or
	// more.
	public void setScheduleReminder() {

	  // set(year, month, day) leaves the hour and minute untouched, so both are set separately
	  // after it.
	  mCalendar.set(mYear, mMonth, mDay);
	  mCalendar.set(Calendar.HOUR_OF_DAY, mHour);
	  mCalendar.set(Calendar.MINUTE, mMinute);
	  mCalendar.set(Calendar.SECOND, 0);
	  mCalendar.set(Calendar.MINUTE, mCalendar.get(Calendar.MINUTE));
	  EventReminderManager erm = new EventReminderManager(this);
	  erm.setReminder(mRowId, mCalendar);

	 }
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id)
		{
			case DATE_DIALOG_ID:
				dialog = new DatePickerDialog(this, mDateSetListener,mYear, mMonth, mDay);
				break;
			case REMINDER_TIME:
				dialog = new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, false);
				break;
		}
		return dialog;
	}
	// Stores the picked time in the fields saveDBRecord writes, then refreshes the time label.
	private TimePickerDialog.OnTimeSetListener mTimeSetListener =new TimePickerDialog.OnTimeSetListener() {
	 public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		mHour = hourOfDay;
		mMinute = minute;
		updateTimeDisplay();
	 }
	};
	// Uses the same format as onCreate, where minutes 0 to 9 get a space and a leading zero.
	private void updateTimeDisplay() {
		 if (mMinute <= 9) {
			    reminderTime = new StringBuilder()
			    .append(mHour).append(": 0").append(mMinute).toString();
			   }
			   else{
			    reminderTime = new StringBuilder()
			    .append(mHour).append(":").append(mMinute).toString();
			   }
			   timeTextView.setText(reminderTime);
	
	}
		// Stores the picked date; monthOfYear is zero-based, like the other month fields in this
		// class.
		private DatePickerDialog.OnDateSetListener mDateSetListener =new DatePickerDialog.OnDateSetListener() {
		 public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
		  mYear = year;
		  mMonth = monthOfYear;
		  mDay = dayOfMonth;
		  updateDateDisplay();
		 }

		 // Called only from onDateSet, it shows the date in the same unpadded year-month-day form
		 // that saveDBRecord stores.
		 private void updateDateDisplay() {

		  dateTextView.setText( String.valueOf(new StringBuilder()
		  .append(mYear).append("-").append(mMonth + 1).append("-")
		  .append(mDay).append("")));

		 }  
		};
	
	// Loads the row whose scheduleid equals autoSchedule_ID and copies its number, message, date,
	// time and isCheck into the views and fields. createDataBase must run before openDataBase, and
	// an IOException there stops with an Error.
	private void getDBRecord()
	{
		DBHelper myDbHelper = new DBHelper(this);

		try {
				myDbHelper.createDataBase();
		}catch (IOException ioe) {
				throw new Error("Unable to create database");
		}
		myDbHelper.openDataBase();

		SQLiteDatabase db = myDbHelper.getReadableDatabase();
		Cursor cursor = null;
		
		try {
			// autoSchedule_ID is an int, so the where clause built by concatenation reads like
			// "scheduleid=12".
			cursor = db.query("schedule",null,"scheduleid=" + autoSchedule_ID, null, null, null, null);
		}catch (Exception e) {
			Toast.makeText(this.getApplicationContext(), e.toString(),
					Toast.LENGTH_LONG).show();
		}

		int isCheckColumn = cursor.getColumnIndex("isCheck");
		int dateColumn = cursor.getColumnIndex("date");
		int timeColumn = cursor.getColumnIndex("time");
		int numberColumn = cursor.getColumnIndex("number");
		int messageColumn = cursor.getColumnIndex("message");
		
		try {
	
			// Steps through every row and stops on the last, which is the row read when one row
			// matches the id. With no rows the cursor stays before the first, getString throws,
			// and the catch shows the exception in a toast, leaving the defaults from onCreate.
			for (int i = 0; i < cursor.getCount(); i++) {
	
					cursor.moveToPosition(i);
			}
	
			if( cursor.getString(numberColumn) != null ) {
				numberEditText.setText(cursor.getString(numberColumn));
			}
	
			if( cursor.getString(messageColumn) != null ) {
				Spannable span = Constant.getSmiledText(this,cursor.getString(messageColumn));
				messageEditText.setText(span);
			}
			if( cursor.getString(dateColumn) != null ) {
				dateTextView.setText(cursor.getString(dateColumn));
				// The stored date is split on '-' and its month part lowered by 1, so a stored
				// month of "3" becomes Calendar index 2, the form the date picker and saveDBRecord
				// expect.
				String[] storedDate = cursor.getString(dateColumn).split("-");
				mYear = Integer.parseInt(storedDate[0]);
				mMonth = Integer.parseInt(storedDate[1]) - 1;
				mDay = Integer.parseInt(storedDate[2]);
			}
			if( cursor.getString(timeColumn) != null ) {
				timeTextView.setText(cursor.getString(timeColumn));
				// The stored time is split on ':' and each part parsed; a saved time such as
				// "14:5" gives hour 14 and minute 5, while the label shows the stored text as it
				// is.
				String[] storedTime = cursor.getString(timeColumn).split(":");
				mHour = Integer.parseInt(storedTime[0]);
				mMinute = Integer.parseInt(storedTime[1]);
			}
			// Kept so that saving an edited row writes back the same isCheck value.
			isCheck = cursor.getInt(isCheckColumn);
		}catch (Exception e) {
	
				Toast.makeText(this.getApplicationContext(),
								e.toString(), Toast.LENGTH_LONG).show();
		}
	
		cursor.close();
		myDbHelper.close();
		}
	
	// Builds one ContentValues from the fields and editors, then updates the edited row or inserts
	// a new one inside a transaction.
	private void saveDBRecord() {
		DBHelper myDbHelper = new DBHelper(this);

		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		myDbHelper.openDataBase();

		SQLiteDatabase db = myDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		try {
			db.beginTransaction();
			String recipientNumber = null,recipientName = null;
			// The recipient is resolved one of two ways: if the field still shows the picked
			// contact's name, that contact's number and name are used; any other text is taken as
			// a number, formatted, and its name looked up in the contacts, which gives null when
			// nothing matches.
			if( numberEditText.length() != 0 ) {
				if( selectedNumberData != null ) {

					if ( numberEditText.getText().toString().equals(selectedNumberData.name)) {
							recipientNumber = formatNumber(selectedNumberData.number);
							recipientName = selectedNumberData.name;
					}else {
							recipientNumber = formatNumber(numberEditText.getText().toString());
							recipientName = getContactByAddr(recipientNumber);
					}
				}else {
						recipientNumber = formatNumber(numberEditText.getText().toString());
						recipientName = getContactByAddr(recipientNumber);
				}
			}
			
			
			// Date and time are written unpadded, month index 0 as 1 and 14 hours 5 minutes as
			// "14:5", the forms getDBRecord splits back apart.
			cv.put("date", String.valueOf(new StringBuilder()
			.append(mYear).append("-").append(mMonth + 1).append("-")
			.append(mDay).append("")));
			cv.put("time", new StringBuilder()
 		   .append(mHour).append(":").append(mMinute).toString());
			cv.put("number", recipientNumber);
			cv.put("message", messageEditText.getText().toString());
			cv.put("name", recipientName);
			cv.put("isCheck", isCheck);
			
			if (autoSchedule_ID >= 0) {
				// update returns the number of rows changed, so mRowId takes the edited schedule's
				// id when the row changed (0 when none did), and setReminder receives that id.
				// insert returns the new row id, or -1 on failure.
				mRowId = db.update("schedule", cv, "scheduleid="+ autoSchedule_ID,null) > 0 ? autoSchedule_ID : 0;
			}else {

				mRowId = db.insert("schedule", null, cv);
			}

			db.setTransactionSuccessful();

			// This runs after setTransactionSuccessful, so the row is committed at endTransaction
			// even though the reminder and the next screen start first. An exception before
			// setTransactionSuccessful is logged and shown in a toast, and endTransaction then rolls
			// the write back.
			if(mRowId>=1) {
				setScheduleReminder();
				finish();
				startActivity(new Intent(this, AutoScheduleActivity.class));
			}
			
			Log.e("count days", mRowId + "");
		} catch (Exception ex) {
			Log.e("exep days", ex + "");
			Toast.makeText(this.getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
		}
		// Runs on both paths, after the catch, so the transaction begun above is always ended
		// before the helper is closed.
		db.endTransaction();
		myDbHelper.close();
	}
	// Returns the number as given on any failure, such as an unparseable number or no SIM country,
	// so that number is saved and sent.
	private String formatNumber(String number) {
		String formattedNo = null;
		try {
			
			// The SIM's country is the default region, so a number without a leading + is read as
			// a national number of that country; E164 then gives + and the country code followed
			// by the number, with no spaces.
			TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			String countryCode = tm.getSimCountryIso();

			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

			// getSimCountryIso gives a lower-case code ("pk"); parse knows regions only in upper case
			PhoneNumber phoneNumber = phoneUtil.parse(number, countryCode.toUpperCase(Locale.US));
			formattedNo = phoneUtil.format(phoneNumber,
			PhoneNumberFormat.E164);

		} catch (Exception e) {
			formattedNo = number;
		}

		return formattedNo;
	}
	
	// Asks the contacts provider's PhoneLookup for the address and returns the display name of the
	// first match, or null when none matches.
	private String getContactByAddr(String address) {
		  String name = null;
		  // define the columns I want the query to return
		  String[] projection = new String[] { 
		    ContactsContract.PhoneLookup.DISPLAY_NAME};
		  // build the filter URI
		  Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, address);
		  // query time
		  Cursor cur = this.getContentResolver().query(contactUri, projection, null, null, null);
		  if (cur.moveToFirst()) {
		    int nameIdx = cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
		    name = cur.getString(nameIdx);
		  }
		  cur.close();
		  return name;
		}
	
	
	// Switches the screen between its editors on each touch; returning false lets the touched
	// EditText still handle the event itself, such as taking focus and placing the cursor.
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.numberEditText:
				// Touching the number field closes the upper editor and any panel and shows the
				// main message field again.
				layout.setVisibility(View.INVISIBLE);
				upperLayout = false;
				numberEditText.setFocusable(true);
				numberEditText.setFocusableInTouchMode(true);
				viewFlipper.removeAllViews();
				viewFlipper.setVisibility(View.GONE);
				messageEditText.setVisibility(View.VISIBLE);
				Constant.BACK_ACTION = false;
				break;
			case R.id.messageEditText:
				// Touching the main message field opens the upper editor over it with the same
				// text; with the Urdu keyboard setting on, that keyboard is shown in the flipper
				// and a panel is marked open.
				upperLayout = true;
				upperMessageEditText.setText(messageEditText.getText());
				messageEditText.setVisibility(View.INVISIBLE);
				layout.setVisibility(View.VISIBLE);
				layout.bringToFront();
				if ( settingPreference.getBoolean(Constant.SETTING_URDU_KEYBOARD_KEY, false)){
					viewFlipper.removeAllViews();
					new UrduKeyBoard(this,upperMessageEditText,viewFlipper,null);
					Animation slideUp2 = AnimationUtils.loadAnimation(this,R.anim.botton_in);
					viewFlipper.setAnimation(slideUp2);
					viewFlipper.setVisibility(View.VISIBLE);
					Constant.BACK_ACTION = true;
				}else {
					viewFlipper.removeAllViews();
					viewFlipper.setVisibility(View.GONE);
					upperMessageEditText.setFocusable(true);
					upperMessageEditText.setFocusableInTouchMode(true);
					Constant.BACK_ACTION = false;
				}
				break;
			case R.id.upperMessageEditText:
				upperLayout = true;
				// Touching the upper editor shows the Urdu keyboard when that setting is on,
				// replacing an open panel, and otherwise closes the flipper.
				if (settingPreference.getBoolean(Constant.SETTING_URDU_KEYBOARD_KEY, false)) {
					if(Constant.BACK_ACTION) {
						viewFlipper.removeAllViews();
					}
					new UrduKeyBoard(this,upperMessageEditText,viewFlipper,null);
					Animation slideUp2 = AnimationUtils.loadAnimation(this,R.anim.botton_in);
					viewFlipper.setAnimation(slideUp2);
					viewFlipper.setVisibility(View.VISIBLE);
					Constant.BACK_ACTION = true;
				}else {
					viewFlipper.removeAllViews();
					viewFlipper.setVisibility(View.GONE);
					Constant.BACK_ACTION = false;
				}
				
			break;
	
		}
		return false;
	}
	 
	@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back or Home closes the innermost open layer: first a flipper panel, with a
			// slide-down animation, then the upper editor, whose text is copied back, and only
			// then the screen itself. It returns false for every key.
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
				if(Constant.BACK_ACTION) {
					
	 				Animation slideDown2 = AnimationUtils.loadAnimation(AutoSchedule.this,R.anim.bottom_out);
	 				viewFlipper.startAnimation(slideDown2);
	 				viewFlipper.setVisibility(View.GONE);
	 				// The panel is dropped, so the next one opened is the flipper's only child.
	 				viewFlipper.removeAllViews();
	 				Constant.BACK_ACTION = false;
	 			}else if(upperLayout) {
	 				layout.setVisibility(View.INVISIBLE);
	 				textCopy();
	 				messageEditText.setVisibility(View.VISIBLE);
	 				upperLayout = false;
	 				
	 			}else {
	 				finish();
	 			}
			}
			return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Constant.KEYBOARD_VIEW = false;
		Constant.BACK_ACTION = false;
	}
	
	
	
	 // Shows the share suggestion with localized texts and marks it shown at once, so the next tap
	 // on save stores the row. Share sends the localized share text, with the store link appended,
	 // as a plain-text ACTION_SEND through a chooser; Close only cancels the dialog.
	 private void recommendDialog() 
		{
			final Dialog dialog = new Dialog(this,R.style.CustomStyle);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.recommand_popup);
			TextView descriptionTextView = (TextView) dialog.findViewById(R.id.descriptionTextView);
			Button closeButton = (Button) dialog.findViewById(R.id.closeButton);
			Button shareBtn = (Button) dialog.findViewById(R.id.shareBtn);
			CheckBox optionalCheckBox = (CheckBox)dialog.findViewById(R.id.optionalCheckBox);
			sharePopShow = false;
			
			if (sharedPreferences.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) != null ) {
		
				 String packageName = getPackageName();
		
				 if (sharedPreferences.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE).equals("Arabic")) {
				 
					descriptionTextView.setTypeface(externalFont);
					shareBtn.setTypeface(externalFont);
					optionalCheckBox.setTypeface(externalFont);
				 }
		
				 String resourceName = sharedPreferences.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_note_share";
				 descriptionTextView.setText(getString(getResources().getIdentifier(resourceName,"string", packageName)));
		
				 resourceName = sharedPreferences.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_share";
				 shareBtn.setText(getString(getResources().getIdentifier(resourceName,"string", packageName)));
				 
		
				 resourceName = sharedPreferences.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_no_share_show";
				 optionalCheckBox.setText(getString(getResources().getIdentifier(resourceName,"string", packageName)));
			}
			
			final SharedPreferences sharePreference = getSharedPreferences(Constant.RECOMMEND_SHARE_PREFERENCE, MODE_PRIVATE);
			
			shareBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
					String packageName = getPackageName();
					String resourceName = sharedPreferences.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_share_text";
					
					String shareTxt = getString(getResources().getIdentifier(resourceName, "string",packageName));
					shareTxt = shareTxt + ".\n" +"https://play.google.com/store/apps/details?id=com.example.app";
					
					Intent sendIntent = new Intent();
			        sendIntent.setAction(Intent.ACTION_SEND);
			        sendIntent.putExtra(Intent.EXTRA_TEXT, shareTxt);
			        sendIntent.setType("text/plain");
			        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "SMS Of Islamic");
			        
			        startActivity(Intent.createChooser(sendIntent, "Share via"));
				}
				
			});
			closeButton.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					dialog.cancel();
				}
			});
			
			optionalCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Writes SHARE_POPUP_OFF to the same RECOMMEND_SHARE_PREFERENCE file that
						// sharePopupPreference reads on save. commit writes synchronously.
						SharedPreferences.Editor editor = sharePreference.edit();
						editor.putBoolean(Constant.SHARE_POPUP_OFF, isChecked);
						editor.commit();
				}
			});
			dialog.show();
			
	}
	
	// Inflates the panel into the flipper and wires four tab buttons to a ViewPager of four pages;
	// a new instance is built each time the menu button is pressed. Its views are found through
	// the activity, so the panel must be attached to the flipper first, which addView does.
	public class Smile {
		ViewPager viewPager;
		public Smile () {
			
			View smileView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.smile_layout, null);
			viewFlipper.addView(smileView);
			
			final RelativeLayout one = (RelativeLayout) findViewById(R.id.one);
			final RelativeLayout two = (RelativeLayout) findViewById(R.id.two);
			final RelativeLayout three = (RelativeLayout) findViewById(R.id.three);
			final RelativeLayout four = (RelativeLayout) findViewById(R.id.four);
			
			// The tab listeners read viewPager only when tapped, by which time it has been
			// assigned below.
			one.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					viewPager.setCurrentItem(0);
				}
			});
			
			two.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					viewPager.setCurrentItem(1);
				}
			});
			three.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					viewPager.setCurrentItem(2);
				}
			});
			four.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					viewPager.setCurrentItem(3);
				}
			});
			
			viewPager = (ViewPager) findViewById(R.id.viewPager);
	        MyPagerAdapter adapter = new MyPagerAdapter(AutoSchedule.this);
	        viewPager.setAdapter(adapter);
	        // Highlights the tab matching the shown page and resets the other three; a page
	        // outside 0 to 3 changes nothing.
	        viewPager.setOnPageChangeListener(new OnPageChangeListener() {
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
	                 }else if (page == 3) {
	                	 one.setBackgroundResource(R.drawable.btn1);
		                 two.setBackgroundResource(R.drawable.btn1);
		                 three.setBackgroundResource(R.drawable.btn1);
		                 four.setBackgroundResource(R.drawable.btn1_selected);
	                 }
	            }
	            
	            public void onPageScrolled(int arg0, float arg1, int arg2) {
	            }
	            public void onPageScrollStateChanged(int arg0) {
	            }
	        });
		}
		
		
		/**
		 * Holds four prebuilt pages in tab order: emoticons, Islamic sources, e-cards and SMS
		 * library. Pages are built once in the constructor, and instantiateItem only attaches the
		 * existing view, so leaving and returning to a page reuses it.
		 */
		private class MyPagerAdapter extends PagerAdapter {
	    private ArrayList<RelativeLayout> views = new ArrayList<RelativeLayout>();

		    public MyPagerAdapter(Context context) {
		    	views.add( new SmileClass(AutoSchedule.this) );
		        views.add( new IslamicSymbol(AutoSchedule.this) );
		        views.add( new ECardClass(AutoSchedule.this) );
		        views.add( new SMSLibraryClass(AutoSchedule.this) );
		    }

		    /**
		     * Detaches a page when the pager drops it; the view stays in views to be attached
		     * again.
		     */
		    public void destroyItem(View view, int arg1, Object object) {
		        ((ViewPager) view).removeView( (RelativeLayout) object );

		    }

		    public void finishUpdate(View container) {
		    }

		    public int getCount() {
		        return views.size();
		    }

		    public Object instantiateItem(View view, int position) {
		        View myView = views.get(position);
		        ((ViewPager) view).addView(myView);
		        return myView;
		    }

		    /**
		     * instantiateItem returns the page view itself as its key, so object identity decides
		     * the match.
		     */
		    public boolean isViewFromObject(View view, Object object) {
		        return view == object;
		    }

		    public void restoreState(Parcelable arg0, ClassLoader arg1) {
		    }

		    public Parcelable saveState() {
		        return null;
		    }

		    public void startUpdate(View container) {
		    }
		} 
	}
	
	
	// Emoticon page. The grid position indexes this class's own smileArrayList, which the adapter
	// also receives, so both follow the iteration order of Constant.emoticons.
	public class SmileClass extends RelativeLayout
	{
		private GridView myGridView;  
		private ArrayList<String> smileArrayList = new ArrayList<String>(); 
		
		public SmileClass (Context context) {
			super(context);
			init();
		}
		/**
		 * The attribute constructors of these page classes skip init, so a page built through one
		 * has no gallery.
		 */
		public SmileClass(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		/**
		 * Inflates the gallery, fills the key list and wires the grid, so that a tap appends the
		 * matching emoticon span to the upper editor.
		 */
		private void init () {
			
			RelativeLayout lytContainer = (RelativeLayout)View.inflate(getContext(), R.layout.smile_gallery, null);
			addView(lytContainer);
			 
			fillArrayList();
			
			myGridView = (GridView) findViewById(R.id.myGridView);
		    myGridView.setAdapter(new ImageAdapter(AutoSchedule.this,R.layout.smile_row, smileArrayList));
		    myGridView.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					String value = smileArrayList.get(position);
					Spannable span = Constant.getSmiledText(AutoSchedule.this, value); 
					upperMessageEditText.append(span);
				}
		    });
		}
		private void fillArrayList() {

			Iterator<Map.Entry<String,Integer>> iter = Constant.emoticons.entrySet().iterator();   
			while (iter.hasNext()) {
				Map.Entry<String,Integer> entry = iter.next();
				smileArrayList.add(entry.getKey());
		    } 
		}
		
	} 
	
	 public class IslamicSymbol extends RelativeLayout {
		 
		 private GridView myGridView;  
		 private ArrayList<MMSData> islamicSymbolArrayList = new ArrayList<MMSData>(); 
		 
		 public IslamicSymbol(Context context) {
			 super(context);
			 init();
		 }
		 public IslamicSymbol(Context context, AttributeSet attrs) {
			 super(context, attrs);
		 }
		 
		 private void init () {
			 RelativeLayout lytContainer = (RelativeLayout)View.inflate(getContext(), R.layout.mms_gallery, null);
			 addView(lytContainer);
			 
			 fillArrayList();
			  
			 myGridView = (GridView) findViewById(R.id.myGridView);
			 myGridView.setAdapter(new MMSAdapter(AutoSchedule.this,R.layout.smile_row, islamicSymbolArrayList));
			 myGridView.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// Grid positions follow the icon order in fillArrayList: 0 is the Quran, 1 is
					// Dua and 2 is Sahih Bukhari. The request codes 5, 7 and 6 are also sent as
					// SenderId and decide the tag onActivityResult appends.
					switch (position) {
					case 0:
						Intent quranIntent = new Intent(AutoSchedule.this,	QuranMainActivity.class);
						quranIntent.putExtra("SenderId", 5);
						AutoSchedule.this.startActivityForResult(quranIntent, 5);
						break;
					case 1:
						Intent duaIntent = new Intent(AutoSchedule.this,DuaActivity.class);
						duaIntent.putExtra("SenderId", 7);
						AutoSchedule.this.startActivityForResult(duaIntent, 7);
						break; 
					case 2:
						Intent bukhariIntent = new Intent(AutoSchedule.this, SahihBukhariActivity.class);
						bukhariIntent.putExtra("SenderId", 6);
						AutoSchedule.this.startActivityForResult(bukhariIntent, 6);
						break;
					default:
						break;
					}
				}
			 });
		 }
		 private void fillArrayList() {

			 // Icons only, with empty names; their order fixes the positions handled in the click
			 // listener.
			 islamicSymbolArrayList.add( new MMSData("", R.drawable.quranicon));
			 islamicSymbolArrayList.add( new MMSData("", R.drawable.dua_icon));
			 islamicSymbolArrayList.add( new MMSData("", R.drawable.bukhariicon));
		 }
	 }
	 
	 // Shows a thumbnail grid of the e-card files from Constant.getECard, each read through
	 // ReSizeImage; files keeps the names, so a tapped position maps back to its file.
	 public class ECardClass extends RelativeLayout 
	 { 
		private GridView myGridView; 
		private ArrayList<Bitmap> cardThumbs = new ArrayList<Bitmap>(); 
		private ReSizeImage reSizeImage;
		String[] files;
		
		public ECardClass (Context context) {
			super(context);
			reSizeImage = new ReSizeImage(AutoSchedule.this);
			init();
		}
		public ECardClass(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		private void init () {
			RelativeLayout lytContainer = (RelativeLayout)View.inflate(getContext(), R.layout.mms_gallery, null);
			addView(lytContainer);
			
			fillArrayList();
			
			myGridView = (GridView) findViewById(R.id.myGridView);
		    myGridView.setAdapter(new CardImageAdapter(AutoSchedule.this,R.layout.smile_row, cardThumbs));
		    myGridView.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				 	
					// split takes a regular expression, in which the dot matches any character;
					// the part before ".PNG" is appended, so "card1.PNG" appends "card1".
					String[] imageName = files[position].split(".PNG");
					upperMessageEditText.append(imageName[0]);
				}
			});
		}
		private void fillArrayList() {
			
			files = Constant.getECard();
			// Reads every thumbnail while the page is built, one per file, in the order of files.
			for(int i = 0; i < files.length; i++) {
				
				cardThumbs.add(reSizeImage.readImage(files[i]));
			}
		}
		 
		 
	 }
	 
	 
	 public class SMSLibraryClass extends RelativeLayout 
	 { 
		 private GridView myGridView; 
		 private ArrayList<MMSData> smsArrayList = new ArrayList<MMSData>(); 
		 
		 public SMSLibraryClass (Context context) {
			            super(context);
			            init();
		 }
		 public SMSLibraryClass(Context context, AttributeSet attrs) {
			              super(context, attrs);
		 }
		 
		 /**
		  * Builds a grid of SMS categories from fillArrayList and opens the SMS library for the
		  * tapped one.
		  */
		 private void init () {
			            RelativeLayout     lytContainer = (RelativeLayout)View.inflate(getContext(), R.layout.smile_gallery, null);
			            addView(lytContainer);
			   
			            fillArrayList();
			            
			            myGridView = (GridView) findViewById(R.id.myGridView);
			            myGridView.setAdapter(new MMSAdapter(AutoSchedule.this,R.layout.smile_row, smsArrayList));
			            myGridView.setOnItemClickListener(new OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
										
									// Opens the SMS library for the tapped category with request
									// code 2, passing its position and name; the text picked there
									// comes back with result code 2 and is appended to the upper
									// editor.
									Intent intent = new Intent(AutoSchedule.this, SmsLibrary.class);
									intent.putExtra("SenderId", 2); 
									intent.putExtra("postion", position); 
									intent.putExtra("Subject", smsArrayList.get(position).name); 
									AutoSchedule.this.startActivityForResult(intent, 2);
								}
			            });
		 }
		 	 
		 private void fillArrayList() {
			            // Category names are sent as Subject, and their order gives the positions
			            // sent as postion.
			            smsArrayList.add( new MMSData("Business", R.drawable.business));	            
			            smsArrayList.add( new MMSData("Get Well Soon", R.drawable.get_well_soon)); 
			            smsArrayList.add( new MMSData("Good Morning", R.drawable.good_morning));
			            smsArrayList.add( new MMSData("Good Night", R.drawable.good_night));
			            smsArrayList.add( new MMSData("Islamic", R.drawable.islamic));
			            smsArrayList.add( new MMSData("Dua", R.drawable.dua));
			            smsArrayList.add( new MMSData("Wise", R.drawable.wise));
		}
	}
}
