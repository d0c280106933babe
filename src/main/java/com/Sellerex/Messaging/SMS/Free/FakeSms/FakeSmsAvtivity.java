/*
 * Lets the user type a text, add picks from a sliding panel, and have it stored as a received
 * message in the device's own SMS inbox. The panel (smileys, Quran/Dua/Bukhari pickers, e-cards
 * and an SMS library) is built by Smile inside the ViewFlipper, and pickers that open other
 * activities write their results back into the edit text through onActivityResult. The static
 * Constant.BACK_ACTION flag is shared by onClick, onTouch and onKeyDown and is true while a panel
 * sits in the flipper. On send, the text is inserted under a fixed address, the row is read back,
 * and a notification opening MessageInboxDetail is posted.
 */
package com.Sellerex.Messaging.SMS.Free.FakeSms;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.Sellerex.Messaging.SMS.Free.AlQuran.QuranMainActivity;
import com.Sellerex.Messaging.SMS.Free.Dua.DuaActivity;
import com.Sellerex.Messaging.SMS.Free.MessageInboxDetail;
import com.Sellerex.Messaging.SMS.Free.R;
import com.Sellerex.Messaging.SMS.Free.SahihBukhari.SahihBukhariActivity;
import com.Sellerex.Messaging.SMS.Free.adapter.CardImageAdapter;
import com.Sellerex.Messaging.SMS.Free.adapter.ImageAdapter;
import com.Sellerex.Messaging.SMS.Free.adapter.MMSAdapter;
import com.Sellerex.Messaging.SMS.Free.constant.Constant;
import com.Sellerex.Messaging.SMS.Free.data.MMSData;
import com.Sellerex.Messaging.SMS.Free.data.MessageData;
import com.Sellerex.Messaging.SMS.Free.smslibrary.SmsLibrary;
import com.Sellerex.Messaging.SMS.Free.urduKeyboard.ReSizeImage;
import com.Sellerex.Messaging.SMS.Free.urduKeyboard.UrduKeyBoard;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Map;

public class FakeSmsAvtivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	// Buttons
	private Button smileButton;
	private Button sendButton;
	private Button helpButton;
	private Button cancelButton;
	// EditText / TextView
	private EditText messageEditText;
	private ViewFlipper viewFlipper;
	private TextView headerTextView;
	// SharedPreferences
	private SharedPreferences sharedPreferences;
	// String
	private String helpTxt;
	private String emptyInput;
	private Typeface externalFont;
	/**
	 * Fixed address written into each inserted row; sendMessage also uses it to find the row again
	 * in the inbox cursor.
	 */
	private String testNumber = "+0000000000";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fake_sms);
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
		// Create the adView
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		adLayout.addView(adView);
		// Initiate a generic request
		AdRequest request = new AdRequest();
		adView.loadAd(request);
		smileButton = (Button) findViewById(R.id.smileButton);
		sendButton = (Button) findViewById(R.id.sendButton);
		helpButton = (Button) findViewById(R.id.helpButton);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		messageEditText = (EditText) findViewById(R.id.messageEditText);
		headerTextView = (TextView) findViewById(R.id.headerTxtView);
		sharedPreferences = getSharedPreferences(Constant.SETTING_PREFERENCE, Context.MODE_PRIVATE);
		externalFont = Typeface.createFromAsset(this.getAssets(), "fonts/me_quran_volt_newmet.ttf");
		// viewFlipper
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		// Static flag shared through Constant, reset to false each time this screen is created.
		Constant.KEYBOARD_VIEW = false;
		// Language Setting
		if (sharedPreferences.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) != null) {
			if (sharedPreferences.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE).equals("Arabic")) {
				headerTextView.setTypeface(externalFont);
			}

			String packageName = this.getPackageName();
			String resourceName;
			resourceName = (sharedPreferences.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)) + "_fake_sms_activity";
			headerTextView.setText(getString(getResources().getIdentifier(resourceName, "string", packageName)));
			resourceName = (sharedPreferences.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)) + "_auto_message";
			messageEditText.setHint(getString(getResources().getIdentifier(resourceName, "string", packageName)));
			resourceName = (sharedPreferences.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)) + "_help_fake";
			helpTxt = getString(getResources().getIdentifier(resourceName, "string", packageName));
			resourceName = (sharedPreferences.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)) + "_empty_input";
			emptyInput = getString(getResources().getIdentifier(resourceName, "string", packageName));
		}
		smileButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		messageEditText.setFocusable(true);
		// Must be set here, before any click, because the smiley button uses imm to hide the soft
		// keyboard.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Touches on the edit text go to onTouch, which can swap in the Urdu keyboard panel.
		messageEditText.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.smileButton:
			imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
			// for removing all view from viewflipper
			if (Constant.BACK_ACTION) {
				viewFlipper.removeAllViews();
			}
			viewFlipper.setVisibility(View.VISIBLE);
			// The Smile constructor adds its view to the flipper as a side effect, so the object
			// itself is not kept.
			new Smile();
			Constant.BACK_ACTION = true;
			break;
		case R.id.sendButton:
			// length() counts characters, so text made only of spaces is still sent.
			if (messageEditText.length() != 0)
				sendMessage(testNumber, messageEditText.getText().toString());
			else {
				Toast.makeText(this, emptyInput, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.helpButton:
			helpDialog();
			break;
		case R.id.cancelButton:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the SMS library uses request code 2, and its text is appended only when the result
		// code is also 2.
		if (resultCode == 2 && requestCode == 2) {
			String message = data.getStringExtra("SelectedSms");
			messageEditText.append(message);
		}
		// Codes 5, 6 and 7 are the request codes used by the IslamicSymbol grid. Results are
		// appended as tags, so surah 2, ayah 255 gives "[Q2:255]". A null data (for example after
		// backing out) appends nothing.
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
				// The Dua picker's result is read from the same extra names as the Quran picker,
				// but it is written with a D tag.
				String chapterNo = data.getStringExtra("SelectedSurah");
				String selectedPos = data.getStringExtra("SelectedAyah");
				messageEditText.append("[D" + chapterNo + ":" + selectedPos + "]");
			}
			break;
		}
	}

	/**
	 * Shows helpTxt, loaded in onCreate for the current language, in a title-less dialog. The
	 * close button cancels the dialog.
	 */
	private void helpDialog() {
		final Dialog dialog = new Dialog(this, R.style.CustomStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.help_dialog);
		ImageView imageButton = (ImageView) dialog.findViewById(R.id.imageButton);
		TextView descriptionTextView = (TextView) dialog.findViewById(R.id.descriptionTextView);
		Button closeButton = (Button) dialog.findViewById(R.id.closeButton);
		if (sharedPreferences.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE).equals("Arabic")) {
			descriptionTextView.setTypeface(externalFont);
		}
		imageButton.setBackgroundResource(R.drawable.menu_autoreply);
		descriptionTextView.setText(helpTxt);
		closeButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	private InputMethodManager imm;

	/**
	 * Runs for every motion event of a touch, not only the first. With the Urdu keyboard
	 * preference on, any open panel is replaced by a fresh UrduKeyBoard that slides in, and the
	 * flag marks a panel as shown. Returning false lets the edit text still handle the touch
	 * itself.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (sharedPreferences.getBoolean(Constant.SETTING_URDU_KEYBOARD_KEY, false)) {
			messageEditText.setFocusableInTouchMode(true);
			if (Constant.BACK_ACTION)
				viewFlipper.removeAllViews();
			new UrduKeyBoard(this, messageEditText, viewFlipper, null);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.botton_in);
			viewFlipper.setAnimation(animation);
			viewFlipper.setVisibility(ViewFlipper.VISIBLE);
			Constant.BACK_ACTION = true;
		} else {
			// With the preference off, the flipper is emptied and normal focus is restored so the
			// system keyboard can appear.
			viewFlipper.removeAllViews();
			messageEditText.setFocusable(true);
			messageEditText.setFocusableInTouchMode(true);
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With a panel open, the first press slides the flipper out and clears the flag. Only a
		// press with no panel open closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
			if (Constant.BACK_ACTION) {
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
				viewFlipper.startAnimation(animation);
				viewFlipper.setVisibility(ViewFlipper.GONE);
				Constant.BACK_ACTION = false;
			} else {
				finish();
			}
		}
		return false;
	}

	/**
	 * Writes the text as an inbox row under destAddress, then queries the whole inbox to get the
	 * stored row back. It needs the provider-assigned _id, date, type and thread_id to build the
	 * MessageData passed to the notification.
	 */
	private void sendMessage(String destAddress, String messageBody) {
		ContentValues values = new ContentValues();
		values.put("address", destAddress);// sender number shown in the inbox
		values.put("body", messageBody);// message text
		values.put("person", "Islamic Test Message");
		this.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
		Uri uriSMSURI = Uri.parse("content://sms/inbox");
		// No sort order is passed, so the row order is the provider's default.
		Cursor cur = getContentResolver().query(uriSMSURI, null, null, null, null);
		Log.d("cursor count", " " + destAddress);
		if (cur != null && cur.getCount() > 0) {
			// The loop below repositions the cursor from index 0, so this move does not decide
			// which row is picked.
			cur.moveToLast();
			int id = cur.getColumnIndex("_id");
			int address = cur.getColumnIndex("address");
			int date = cur.getColumnIndex("date");
			int body = cur.getColumnIndex("body");
			int typeId = cur.getColumnIndex("type");
			int thread_id = cur.getColumnIndex("thread_id");
			String personName = null;
			MessageData messageData = null;
			int read = 0;
			String contactId = null;
			// Takes the first row, in cursor order, whose address equals destAddress. After
			// several test sends, the chosen one depends on the provider's default ordering.
			for (int i = 0; i < cur.getCount(); i++) {
				cur.moveToPosition(i);
				if (destAddress.equals(cur.getString(address))) {
					personName = "Islamic Test Message";
					messageData = new MessageData(cur.getInt(id), cur.getString(address), personName, cur.getString(date), cur.getString(body),
							cur.getString(typeId), String.valueOf(-1), Long.valueOf(cur.getString(thread_id)), read, contactId, null);
					break;
				}
			}
			// Closed before the notification is built. Every value needed has already been copied
			// into messageData.
			cur.close();
			// Notifications are on when the preference has never been saved. With no row of the test
			// address (the insert was refused), no notification is posted.
			if (messageData != null && sharedPreferences.getBoolean(Constant.SETTING_SMS_NOTIFICATION_CHECK_KEY, true)) {
				// Notification code
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// Set the icon, scrolling text and timestamp
				String tickerText = "New message";
				if (sharedPreferences.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) != null) {
					String packageName = this.getPackageName();
					String resourceName = (sharedPreferences.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)) + "_new_message";
					// Same language-prefix lookup as in onCreate, here with the _new_message
					// suffix. "New message" is used only when the stored language is null.
					tickerText = getString(getResources().getIdentifier(resourceName, "string", packageName));
				}
				// Uses the legacy Notification constructor together with setLatestEventInfo
				// further down.
				Notification notification = new Notification(R.drawable.notify_sms, tickerText, System.currentTimeMillis());
				// The PendingIntent to launch our activity if the user selects
				// this notification
				String senderNumber;
				// personName is always set whenever messageData is non-null here, so the title is
				// always "Islamic Test Message".
				if (personName != null)
					senderNumber = personName;
				else
					senderNumber = messageData.address;
				CharSequence contentTitle = senderNumber;
				CharSequence contentText = messageBody;
				Intent notificationIntent = new Intent(this, MessageInboxDetail.class);
				notificationIntent.putExtra("MessageRow", messageData);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
				// its extras with the latest MessageData.
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				// Set the info for the views that show in the notification
				// panel.
				notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
				// DEFAULT_ALL asks for the default sound, vibration and lights.
				notification.defaults = Notification.DEFAULT_ALL;
				// Id 0 is fixed, so each new test message replaces the previous notification
				// instead of adding another.
				mNotificationManager.notify(0, notification);
			}
		} else if (cur != null) {
			cur.close();
		}
	}

	// class Smile
	public class Smile {
		/**
		 * Set after the tab listeners are attached. Those listeners only read it on a later click,
		 * by which point it is assigned.
		 */
		ViewPager viewPager;

		public Smile() {
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View smileView = mInflater.inflate(R.layout.smile_layout, null);
			// The smile layout must be in the flipper, and so in the activity's view tree, before
			// the activity-level findViewById calls below can find the tabs and pager.
			viewFlipper.addView(smileView);
			final RelativeLayout one = (RelativeLayout) findViewById(R.id.one);
			final RelativeLayout two = (RelativeLayout) findViewById(R.id.two);
			final RelativeLayout three = (RelativeLayout) findViewById(R.id.three);
			final RelativeLayout four = (RelativeLayout) findViewById(R.id.four);
			// Tabs one to four map to pages 0 to 3 in the adapter's order: smileys, Islamic
			// symbols, e-cards, SMS library.
			one.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(0);
				}
			});
			two.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(1);
				}
			});
			three.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(2);
				}
			});
			four.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(3);
				}
			});
			viewPager = (ViewPager) findViewById(R.id.viewPager);
			MyPagerAdapter adapter = new MyPagerAdapter(FakeSmsAvtivity.this);
			viewPager.setAdapter(adapter);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int page) {
					// Highlights the tab matching the selected page and resets the other three.
					// Pages outside 0 to 3 change nothing.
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
				public void onPageScrollStateChanged(int state) {
				}
			});
		}

		// class MyPagerAdapter
		private class MyPagerAdapter extends PagerAdapter {
			/**
			 * All four pages are built eagerly in the constructor and kept here. Each new Smile
			 * therefore rebuilds every page, including rereading the e-card thumbnails.
			 */
			private ArrayList<RelativeLayout> views = new ArrayList<RelativeLayout>();

			public MyPagerAdapter(Context context) {
				views.add(new SmileClass(FakeSmsAvtivity.this));
				views.add(new IslamicSymbol(FakeSmsAvtivity.this));
				views.add(new ECardClass(FakeSmsAvtivity.this));
				views.add(new SMSLibraryClass(FakeSmsAvtivity.this));
			}

			@Override
			public void destroyItem(View view, int position, Object object) {
				((ViewPager) view).removeView((RelativeLayout) object);
			}

			@Override
			public void finishUpdate(View arg0) {
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public Object instantiateItem(View view, int position) {
				// Returns the prebuilt page itself as the key object, which is why
				// isViewFromObject compares by identity.
				View myView = views.get(position);
				((ViewPager) view).addView(myView);
				return myView;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void restoreState(Parcelable p, ClassLoader c) {
			}

			@Override
			public Parcelable saveState() {
				return null;
			}

			@Override
			public void startUpdate(View container) {
			}
		}
	}

	// class SmileClass
	public class SmileClass extends RelativeLayout {
		private GridView myGridView;
		private ArrayList<String> smileArrayList = new ArrayList<String>();

		public SmileClass(Context context) {
			// Only this one-argument constructor builds the grid. The attribute constructor below
			// leaves the layout empty.
			super(context);
			init();
		}

		public SmileClass(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		private void init() {
			RelativeLayout lytContainer = (RelativeLayout) View.inflate(getContext(), R.layout.smile_gallery, null);
			addView(lytContainer);
			fillArrayList();
			// This is the RelativeLayout's own lookup, so it only searches the layout inflated and
			// added just above.
			myGridView = (GridView) findViewById(R.id.myGridView);
			myGridView.setAdapter(new ImageAdapter(FakeSmsAvtivity.this, R.layout.smile_row, smileArrayList));
			myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String value = smileArrayList.get(position);
					Spannable spannable = Constant.getSmiledText(FakeSmsAvtivity.this, value);
					messageEditText.append(spannable);
				}
			});
		}

		private void fillArrayList() {
			// Grid order follows the iteration order of Constant.emoticons. A tap appends that
			// key's smiley spannable to the message.
			for (Map.Entry<String, Integer> entry : Constant.emoticons.entrySet()) {
				smileArrayList.add(entry.getKey());
			}
		}
	}

	// SMSLibrary
	public class SMSLibraryClass extends RelativeLayout {
		private GridView myGridView;
		private ArrayList<MMSData> smsArrayList = new ArrayList<MMSData>();

		public SMSLibraryClass(Context context) {
			super(context);
			init();
		}

		public SMSLibraryClass(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		private void init() {
			RelativeLayout lytContainer = (RelativeLayout) View.inflate(getContext(), R.layout.smile_gallery, null);
			addView(lytContainer);
			fillArrayList();
			myGridView = (GridView) findViewById(R.id.myGridView);
			// Each tile shows a category name and icon. The grid positions 0 to 6 follow the order
			// of fillArrayList.
			myGridView.setAdapter(new MMSAdapter(FakeSmsAvtivity.this, R.layout.smile_row, smsArrayList));
			myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Opens the library with request code 2, matching the check in
					// onActivityResult. The tile position and category name go along as extras.
					Intent intent = new Intent(FakeSmsAvtivity.this, SmsLibrary.class);
					intent.putExtra("SenderId", 2);
					intent.putExtra("postion", position);
					intent.putExtra("Subject", smsArrayList.get(position).name);
					// Same layout and item row as the smiley page, but rows come from the category
					// list below.
					FakeSmsAvtivity.this.startActivityForResult(intent, 2);
				}
			});
		}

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

	// class IslamicSymbol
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

		private void init() {
			RelativeLayout lytContainer = (RelativeLayout) View.inflate(getContext(), R.layout.mms_gallery, null);
			addView(lytContainer);
			fillArrayList();
			myGridView = (GridView) findViewById(R.id.myGridView);
			myGridView.setAdapter(new MMSAdapter(FakeSmsAvtivity.this, R.layout.smile_row, islamicSymbolArrayList));
			myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Grid positions follow fillArrayList: 0 opens the Quran picker (code 5), 1
					// the Dua picker (code 7), 2 the Bukhari picker (code 6). Each SenderId extra
					// equals its request code.
					switch (position) {
					case 0:
						Intent quranIntent = new Intent(FakeSmsAvtivity.this, QuranMainActivity.class);
						quranIntent.putExtra("SenderId", 5);
						FakeSmsAvtivity.this.startActivityForResult(quranIntent, 5);
						break;
					case 1:
						Intent duaIntent = new Intent(FakeSmsAvtivity.this, DuaActivity.class);
						duaIntent.putExtra("SenderId", 7);
						FakeSmsAvtivity.this.startActivityForResult(duaIntent, 7);
						break;
					case 2:
						Intent bakhuriIntent = new Intent(FakeSmsAvtivity.this, SahihBukhariActivity.class);
						bakhuriIntent.putExtra("SenderId", 6);
						FakeSmsAvtivity.this.startActivityForResult(bakhuriIntent, 6);
						break;
					}
				}
			});
		}

		private void fillArrayList() {
			// The names are blank, so the tiles show only their icons.
			islamicSymbolArrayList.add(new MMSData("", R.drawable.quranicon));
			islamicSymbolArrayList.add(new MMSData("", R.drawable.dua_icon));
			islamicSymbolArrayList.add(new MMSData("", R.drawable.bukhariicon));
		}
	}

	/* ECardClass */
	public class ECardClass extends RelativeLayout {
		private GridView myGridView;
		private ArrayList<Bitmap> cardThumbs = new ArrayList<Bitmap>();
		private ReSizeImage reSizeImage;
		String[] files;

		public ECardClass(Context context) {
			super(context);
			// Must be created before init, because fillArrayList uses it to load every thumbnail.
			reSizeImage = new ReSizeImage(FakeSmsAvtivity.this);
			init();
		}

		public ECardClass(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		private void init() {
			RelativeLayout lytContainer = (RelativeLayout) View.inflate(getContext(), R.layout.mms_gallery, null);
			addView(lytContainer);
			fillArrayList();
			myGridView = (GridView) findViewById(R.id.myGridView);
			myGridView.setAdapter(new CardImageAdapter(FakeSmsAvtivity.this, R.layout.smile_row, cardThumbs));
			myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// split takes a regular expression, so the dot matches any character. For a
					// name such as card3.PNG, the first piece is card3, which is appended as the
					// card reference.
					String[] imageName = files[position].split(".PNG");
					messageEditText.append(imageName[0]);
				}
			});
		}

		private void fillArrayList() {
			// The thumbnails are added in the same index order as files, so a grid position
			// indexes both lists alike.
			files = Constant.getECard();
			for (int i = 0; i < files.length; i++) {
				cardThumbs.add(reSizeImage.readImage(files[i]));
			}
		}
	}
}
