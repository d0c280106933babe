/*
 * Runs the app's home screen: a grid of feature tiles that open other screens, dialogs or a store
 * page, above a rotating banner strip. onCreate loads the layout and an ad banner, prepares e-card
 * images from the ECard asset folder and routes every tile to onClick. Each onResume rebuilds the
 * ViewPager with twelve banner pages and starts a Timer whose ticks post SHOW_BANNER to mHandler,
 * which moves the pager to the page held in the static animationCount. onPause and the back key
 * stop the timer. Dialog texts are looked up by prefixing the saved language to a string resource
 * name.
 */
package com.Sellerex.Messaging.SMS.Free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Sellerex.Messaging.SMS.Free.AlQuran.QuranMainActivity;
import com.Sellerex.Messaging.SMS.Free.Dua.DuaActivity;
import com.Sellerex.Messaging.SMS.Free.FakeSms.FakeSmsAvtivity;
import com.Sellerex.Messaging.SMS.Free.SahihBukhari.SahihBukhariActivity;
import com.Sellerex.Messaging.SMS.Free.autoschedule.AutoSchedule;
import com.Sellerex.Messaging.SMS.Free.autoschedule.AutoScheduleActivity;
import com.Sellerex.Messaging.SMS.Free.constant.Constant;
import com.Sellerex.Messaging.SMS.Free.db.DBHelper;
import com.Sellerex.Messaging.SMS.Free.folder.SmsInBox;
import com.Sellerex.Messaging.SMS.Free.setting.SettingClass;
import com.Sellerex.Messaging.SMS.Free.smslibrary.SmsLibrary;
import com.Sellerex.Messaging.SMS.Free.urduKeyboard.ReSizeImage;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PowerSmsActivity extends Activity implements View.OnClickListener {

    /**
     * Message code the timer task posts and mHandler's switch matches; any other code is ignored.
     */
    private static final int SHOW_BANNER = 0;
    /**
     * Milliseconds from startTimer to the first banner tick.
     */
    private static int delay = 1500;
    /**
     * Milliseconds between banner ticks, so each banner stays about two seconds.
     */
    private static int period = 2000;
    /**
     * Index of the banner page to show next. It is static, so it keeps its value across instances
     * of the activity. The timer task advances it, showBanner wraps it to 0 at 12, and a page
     * swipe sets it to the swiped-to page.
     */
    private static int animationCount = 0;

    /**
     * Set in drawPagerLayout from the screen height.
     */
    private int panelHeight;
    /**
     * Replaced by a new pager on every onResume.
     */
    private ViewPager viewPager;

    // button

    private RelativeLayout messageButton, folderButton, autoForwardButton, autoReplyButton, backUpButton, autoScheduleButton, privateBoxButton,
	    libraryButton, QuranButton, bakhuriButton, fakeSmsButton, duaButton;

    private Button settingsButton, shareButton;
    private RelativeLayout topLayout;

    private ReSizeImage reSizeImage;

    /**
     * The timer and its task are both nulled by stopTimer and rebuilt by startTimer, because a
     * cancelled Timer cannot schedule again and a TimerTask can be scheduled only once.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private Handler mHandler = null;
    /**
     * While true, a running timer task keeps waiting in 100 ms steps before it advances
     * animationCount.
     */
    private boolean isPause = false;

    /**
     * Store page opened by four of the tiles in onClick.
     */
    private String url = "market://details?id=com.Sellerex.Messaging.SMS";

    /**
     * Loaded once in onCreate and applied to dialog texts when the saved language is Arabic.
     */
    private Typeface externalFont;

    private SharedPreferences settingPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.power_sms);
	// Creating an AdMob AdView.
	LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
	AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");

	// Add the AdView to the view hierarchy. The view will have no size
	// until the ad is loaded.
	adLayout.addView(adView);

	// Initiate a generic request to load it with an ad.
	AdRequest request = new AdRequest();

	// The ad is created and loaded once per creation of the activity, not on each resume.
	adView.loadAd(request);

	WindowManager wm = getWindowManager();
	Display d = wm.getDefaultDisplay();
	// Tile images are sized to a third of the screen width, e.g. a 720 px wide screen gives 240
	// px.
	int imageWidth = d.getWidth() / 3;
	reSizeImage = new ReSizeImage(this, imageWidth, 200);

	// Read all the e-card images
	AssetManager assetManager = getAssets();
	try {
	    // The names are handed to Constant, and each file is then read through reSizeImage. If
	    // listing fails, the stack trace is printed and startup goes on with no e-cards read.
	    String fileList[] = assetManager.list("ECard");
	    Constant.insertECard(fileList);
	    for (int i = 0; i < fileList.length; i++) {
		// get all ECard images
		reSizeImage.readImage(fileList[i]);
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	}

	// Holds the saved language that displayDialog and recommendDialog read.
	settingPreference = getSharedPreferences(Constant.SETTING_PREFERENCE, Context.MODE_PRIVATE);

	externalFont = Typeface.createFromAsset(getAssets(), "fonts/me_quran_volt_newmet.ttf");

	messageButton = (RelativeLayout) findViewById(R.id.messageButton);
	folderButton = (RelativeLayout) findViewById(R.id.folderButton);
	autoForwardButton = (RelativeLayout) findViewById(R.id.autoForwardButton);
	autoReplyButton = (RelativeLayout) findViewById(R.id.autoReplyButton);
	backUpButton = (RelativeLayout) findViewById(R.id.backUpButton);
	autoScheduleButton = (RelativeLayout) findViewById(R.id.autoScheduleButton);
	privateBoxButton = (RelativeLayout) findViewById(R.id.privateBoxButton);
	libraryButton = (RelativeLayout) findViewById(R.id.libraryButton);
	QuranButton = (RelativeLayout) findViewById(R.id.QuranButton);
	bakhuriButton = (RelativeLayout) findViewById(R.id.bakhuriButton);
	fakeSmsButton = (RelativeLayout) findViewById(R.id.fakeSmsButton);
	duaButton = (RelativeLayout) findViewById(R.id.duaButton);
	settingsButton = (Button) findViewById(R.id.settingButton);
	shareButton = (Button) findViewById(R.id.shareButton);
	topLayout = (RelativeLayout) findViewById(R.id.topLayout);

	// Every tile and both top buttons go through onClick, which tells them apart by view id.
	messageButton.setOnClickListener(this);
	folderButton.setOnClickListener(this);
	autoForwardButton.setOnClickListener(this);
	autoReplyButton.setOnClickListener(this);
	backUpButton.setOnClickListener(this);
	autoScheduleButton.setOnClickListener(this);
	privateBoxButton.setOnClickListener(this);
	libraryButton.setOnClickListener(this);
	QuranButton.setOnClickListener(this);
	bakhuriButton.setOnClickListener(this);
	fakeSmsButton.setOnClickListener(this);
	duaButton.setOnClickListener(this);
	settingsButton.setOnClickListener(this);
	shareButton.setOnClickListener(this);

	// Timer ticks run on a background thread, but views may only be touched on the main thread.
	// Ticks come here as SHOW_BANNER messages.
	mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
		switch (msg.what) {
		case SHOW_BANNER:
		    showBanner();

		    break;

		default:
		    break;
		}
	    }
	};
    }

    /**
     * Runs on the main thread via mHandler and relies on drawPagerLayout having set viewPager. Any
     * count of 12 or more is wrapped to 0 first, so after page 11 the next tick shows page 0.
     */
    private void showBanner() {
	if (animationCount >= 12) {
	    animationCount = 0;
	}
	viewPager.setCurrentItem(animationCount);
    }

    private ArrayList<RelativeLayout> views;

    /**
     * Builds a fresh pager pinned to the top of topLayout at a quarter of the screen height plus
     * 10 px, e.g. an 800 px tall screen gives 210 px, and keeps animationCount in step with the
     * page the user lands on.
     */
    private void drawPagerLayout() {
	Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	int height = display.getHeight();
	panelHeight = (height / 4) + 10;
	// The pager of the previous resume is taken out first, so the top layout holds only one.
	topLayout.removeView(viewPager);
	viewPager = new ViewPager(this);
	viewPager.setId(6);
	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, panelHeight);
	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

	topLayout.addView(viewPager, layoutParams);
	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

	    @Override
	    public void onPageSelected(int position) {
		// A swipe moves the rotation, so later ticks carry on from the swiped-to page.
		animationCount = position;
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
     * Serves twelve prebuilt banner views, numbered 0 to 11. The superclass is written fully
     * qualified because the simple name PagerAdapter here refers to the app's own banner view
     * class.
     */
    class MyPagerAdapter extends android.support.v4.view.PagerAdapter {

	public MyPagerAdapter(Context context) {
	    // Fills the activity's views field, not a field of the adapter, so each new adapter
	    // replaces the page list the previous one used.
	    views = new ArrayList<RelativeLayout>();
	    views.add(new PagerAdapter(PowerSmsActivity.this, R.drawable.bannermessage, 0));
	    views.add(new PagerAdapter(PowerSmsActivity.this, R.drawable.bannerfolder, 1));
	    views.add(new PagerAdapter(PowerSmsActivity.this, R.drawable.bannerautoforward, 2));
	    views.add(new PagerAdapter(PowerSmsActivity.this, R.drawable.bannerautoreply, 3));
	    views.add(new PagerAdapter(PowerSmsActivity.this, R.drawable.bannerbackup, 4));
	    views.add(new PagerAdapter(PowerSmsActivity.this, R.drawable.bannerautoschedual, 5));
	    views.add(new PagerAdapter(PowerSmsActivity.this, R.drawable.bannerprivate, 6));
	    views.add(new PagerAdapter(PowerSmsActivity.this, R.drawable.bannerlibrary, 7));
	    views.add(new PagerAdapter(PowerSmsActivity.this, R.drawable.banneralquran, 8));
	    views.add(new PagerAdapter(PowerSmsActivity.this, R.drawable.bannerhidth, 9));
	    views.add(new PagerAdapter(PowerSmsActivity.this, R.drawable.bannertestsms, 10));
	    views.add(new PagerAdapter(PowerSmsActivity.this, R.drawable.bannerdua, 11));

	}

	@Override
	public void destroyItem(View container, int position, Object object) {
	    ((ViewPager) container).removeView((RelativeLayout) object);
	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public int getCount() {

	    return views.size();
	}

	@Override
	public Object instantiateItem(View view, int position) {

	    // The same view instance is always returned for a position, which is why isViewFromObject
	    // can match pages by identity.
	    View myView = views.get(position);

	    ((ViewPager) view).addView(myView);

	    return myView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
	    return view == object;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {

	    // No state is saved; the pager starts over from a new adapter on each resume.
	    return null;
	}

	@Override
	public void startUpdate(View container) {

	}

    }

    /**
     * Creates the timer and task only if they are absent, then schedules the task every period ms
     * after delay ms. Each run posts SHOW_BANNER for the page in animationCount, sleeps at least
     * 100 ms, keeps sleeping while isPause is true, then advances animationCount for the next
     * tick. Exceptions raised while scheduling are caught and ignored.
     */
    private void startTimer() {
	try {
	    if (mTimer == null) {
		mTimer = new Timer();
	    }
	    if (mTimerTask == null) {
		mTimerTask = new TimerTask() {
		    @Override
		    public void run() {
			// Posted before the increment, so the first tick shows the page animationCount already
			// holds, e.g. page 0 on a first start.
			sendMessage(SHOW_BANNER);
			while (true) {
			    try {
				Thread.sleep(100);
			    } catch (InterruptedException e) {
			    }
			    if (isPause != true) {
				break;
			    }
			}
			animationCount++;

		    }
		};
	    }

	    if (mTimer != null && mTimerTask != null) {
		mTimer.schedule(mTimerTask, delay, period);
	    }
	} catch (Exception e) {
	}
    }

    /**
     * Cancels and forgets both objects so the next startTimer builds new ones; when both are
     * already null the call does nothing.
     */
    private void stopTimer() {
	if (mTimer != null) {
	    mTimer.cancel();
	    mTimer = null;
	}

	if (mTimerTask != null) {
	    mTimerTask.cancel();
	    mTimerTask = null;
	}
    }

    /**
     * Posts a message with the given code to mHandler, which runs it on the main thread; before
     * onCreate sets mHandler, the call does nothing.
     */
    public void sendMessage(int id) {
	if (mHandler != null) {
	    Message msg = Message.obtain(mHandler, id);
	    mHandler.sendMessage(msg);
	}
    }

    @Override
    public void onPause() {
	super.onPause();
	// Stops ticks while the screen is hidden; onResume starts a new timer.
	stopTimer();
    }

    @Override
    public void onResume() {
	super.onResume();
	// Set to false here and to true when back is pressed in onKeyDown.
	Constant.insertPopupCheckerValue(false);
	// The first tick comes 1500 ms after scheduling, by which time drawPagerLayout below has
	// created viewPager for showBanner to use.
	startTimer();
	drawPagerLayout();
	// A new adapter on every resume also rebuilds all twelve banner views.
	MyPagerAdapter adapter = new MyPagerAdapter(this);
	viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
	Intent intent;
	switch (v.getId()) {
	case R.id.shareButton:
	    recommendDialog();
	    break;
	case R.id.settingButton:
	    startActivity(new Intent(this, SettingClass.class));
	    break;
	case R.id.messageButton:
	    startActivity(new Intent(this, MessageInbox.class));
	    break;
	case R.id.folderButton:
	    displayDialog();
	    break;
	case R.id.QuranButton:
	    startActivity(new Intent(this, QuranMainActivity.class));
	    break;
	case R.id.bakhuriButton:
	    startActivity(new Intent(this, SahihBukhariActivity.class));
	    break;
	case R.id.duaButton:
	    startActivity(new Intent(this, DuaActivity.class));
	    break;
	case R.id.libraryButton:
	    startActivity(new Intent(this, SmsLibrary.class));
	    break;
	// These four tiles all open the store page in url instead of a screen of the app.
	case R.id.privateBoxButton:
	    intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)); 
            startActivity(intent); 
	    break;
	case R.id.backUpButton:
	    intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)); 
            startActivity(intent); 
	    break;
	case R.id.autoForwardButton:
	    intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)); 
            startActivity(intent); 
	    break;
	case R.id.autoReplyButton:
	    intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)); 
            startActivity(intent); 
	    break;
	case R.id.fakeSmsButton:
	    startActivity(new Intent(this, FakeSmsAvtivity.class));
	    break;

	// Opens AutoScheduleActivity when the schedule table already has rows, otherwise AutoSchedule.
	case R.id.autoScheduleButton:
	    if (checkDBRecord("schedule")) {
		startActivity(new Intent(this, AutoScheduleActivity.class));
	    } else
		startActivity(new Intent(this, AutoSchedule.class));
	    break;

	default:
	    break;
	}

    }

    /**
     * Reports whether table tblName has at least one row. It makes sure the database exists, opens
     * it, queries all rows and closes the cursor and the helper in both outcomes. A failed query
     * shows the exception text in a toast and counts as no rows; failing to create the database
     * throws an Error.
     */
    private boolean checkDBRecord(String tblName) {
	Cursor c = null;
	boolean hasRows;
	DBHelper myDbHelper = new DBHelper(this);
	// check Database
	try {
	    myDbHelper.createDataBase();
	} catch (IOException ioe) {
	    throw new Error("Unable to create database");
	}
	myDbHelper.openDataBase();
	SQLiteDatabase db = myDbHelper.getReadableDatabase();

	try {
	    c = db.query(tblName, null, null, null, null, null, null);
	} catch (Exception e) {
	    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
	}
	if (c != null && c.getCount() > 0) {
	    hasRows = true;
	    c.close();
	    myDbHelper.close();

	} else {
	    hasRows = false;
	    if (c != null) {
		c.close();
	    }
	    myDbHelper.close();
	}
	return hasRows;

    }

    /**
     * Shows the folder chooser: each of four buttons opens SmsInBox with MessageData set to inbox,
     * sent, outbox or draft, and only the close button cancels the dialog, so it stays open behind
     * the folder screen.
     */
    private void displayDialog() {
	final Dialog dialog = new Dialog(this, R.style.CustomStyle);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.setContentView(R.layout.folder_popup);
	Button inboxButton = (Button) dialog.findViewById(R.id.inboxButton);
	Button sentButton = (Button) dialog.findViewById(R.id.sentButton);
	Button outboxButton = (Button) dialog.findViewById(R.id.outboxButton);
	Button draftButton = (Button) dialog.findViewById(R.id.draftButton);
	Button closeButton = (Button) dialog.findViewById(R.id.closeButton);

	// Labels for Arabic use the font loaded in onCreate.
	if (settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) != null) {
	    if (settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE).equals("Arabic")) {
		inboxButton.setTypeface(externalFont);
		sentButton.setTypeface(externalFont);
		outboxButton.setTypeface(externalFont);
		draftButton.setTypeface(externalFont);
	    }
	    String packageName = this.getPackageName();

	    // Each label's resource name is the saved language plus a suffix, e.g. Arabic gives
	    // Arabic_inbox; if no string has that name, getIdentifier returns 0 and getString throws.
	    String resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_inbox";
	    inboxButton.setText(this.getString(this.getResources().getIdentifier(resourceName, "string", packageName)));

	    resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_sent";
	    sentButton.setText(this.getString(this.getResources().getIdentifier(resourceName, "string", packageName)));

	    resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_outbox";
	    outboxButton.setText(this.getString(this.getResources().getIdentifier(resourceName, "string", packageName)));

	    resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_draft";
	    draftButton.setText(this.getString(this.getResources().getIdentifier(resourceName, "string", packageName)));

	}

	inboxButton.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Intent messageIntent = new Intent(PowerSmsActivity.this, SmsInBox.class);
		messageIntent.putExtra("MessageData", "inbox");
		startActivity(messageIntent);
	    }
	});

	sentButton.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Intent messageIntent = new Intent(PowerSmsActivity.this, SmsInBox.class);
		messageIntent.putExtra("MessageData", "sent");
		startActivity(messageIntent);
	    }
	});
	outboxButton.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Intent messageIntent = new Intent(PowerSmsActivity.this, SmsInBox.class);
		messageIntent.putExtra("MessageData", "outbox");
		startActivity(messageIntent);
	    }
	});
	draftButton.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Intent messageIntent = new Intent(PowerSmsActivity.this, SmsInBox.class);
		messageIntent.putExtra("MessageData", "draft");
		startActivity(messageIntent);
	    }
	});

	closeButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		dialog.cancel();
	    }
	});

	dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back sets the popup flag, stops the timer and finishes the activity; the key event is still
	// passed on to the superclass.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    Constant.insertPopupCheckerValue(true);
	    stopTimer();
	    this.finish();
	}

	return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the share prompt with its bottom layout hidden and its texts chosen by the saved
     * language, the same way as the folder dialog. The close button only cancels the dialog.
     */
    private void recommendDialog() {
	final Dialog dialog = new Dialog(this, R.style.CustomStyle);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.setContentView(R.layout.recommand_popup);
	TextView descriptionTextView = (TextView) dialog.findViewById(R.id.descriptionTextView);
	final Button closeButton = (Button) dialog.findViewById(R.id.closeButton);

	final Button shareBtn = (Button) dialog.findViewById(R.id.shareBtn);
	final RelativeLayout bottomLayout = (RelativeLayout) dialog.findViewById(R.id.bottomLayout);
	bottomLayout.setVisibility(View.GONE);

	if (settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) != null) {
	    String packageName = this.getPackageName();
	    if (settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE).equals("Arabic")) {
		descriptionTextView.setTypeface(externalFont);
		shareBtn.setTypeface(externalFont);
	    }

	    String resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_note_share";
	    descriptionTextView.setText(this.getString(this.getResources().getIdentifier(resourceName, "string", packageName)));

	    resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_share";
	    shareBtn.setText(this.getString(this.getResources().getIdentifier(resourceName, "string", packageName)));
	}

	shareBtn.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// The dialog is closed before the chooser opens, so returning from sharing lands on the
		// home screen.
		dialog.cancel();
		String packageName = PowerSmsActivity.this.getPackageName();
		String resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_share_text";
		
		String shareText = PowerSmsActivity.this.getString(PowerSmsActivity.this.getResources().getIdentifier(resourceName, "string", packageName));
		// The localized share text is followed by a store link on a new line before it goes into
		// the plain-text send intent.
		shareText = shareText+ ".\nhttps://play.google.com/store/apps/details?id=com.example.ebooks";
		
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "SMS Of Islamic");
		 startActivity(Intent.createChooser(sendIntent, "Share via"));				
	    }
	});

	closeButton.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View arg0) {
		dialog.cancel();
	    }

	});
	dialog.show();
    }

}
