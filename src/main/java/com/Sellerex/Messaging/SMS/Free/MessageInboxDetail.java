/*
 * Shows one SMS conversation thread, lets the user type and send a reply, and offers a bottom
 * input panel of smileys, Islamic reference pickers, e-card names and canned-message categories.
 * The MessageData passed in the "MessageRow" extra drives the screen: its thread_id selects which
 * provider rows are loaded, its address is where replies go, and its read flag decides whether the
 * thread is marked read. arrayList is the single list behind the adapter, shared by the background
 * loader, the content observer that rebuilds it on provider changes, the send path that appends a
 * pending row, and the delete path that removes one; each of these is followed by notifying the
 * adapter on the UI thread. Constant.BACK_ACTION records whether the ViewFlipper panel is open, so
 * back first closes the panel and only a second press leaves. Labels are found by joining the
 * chosen language name with a suffix and resolving that as a string resource name.
 */
package com.Sellerex.Messaging.SMS.Free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Contacts;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.Sellerex.Messaging.SMS.Free.AlQuran.QuranMainActivity;
import com.Sellerex.Messaging.SMS.Free.ContactImageGallery.ContactGalleryView;
import com.Sellerex.Messaging.SMS.Free.Dua.DuaActivity;
import com.Sellerex.Messaging.SMS.Free.SahihBukhari.SahihBukhariActivity;
import com.Sellerex.Messaging.SMS.Free.adapter.CardImageAdapter;
import com.Sellerex.Messaging.SMS.Free.adapter.ImageAdapter;
import com.Sellerex.Messaging.SMS.Free.adapter.MMSAdapter;
import com.Sellerex.Messaging.SMS.Free.adapter.MessageInboxDetailAdapter;
import com.Sellerex.Messaging.SMS.Free.constant.Constant;
import com.Sellerex.Messaging.SMS.Free.data.MMSData;
import com.Sellerex.Messaging.SMS.Free.data.MessageData;
import com.Sellerex.Messaging.SMS.Free.db.DBHelper;
import com.Sellerex.Messaging.SMS.Free.folder.SmsInForward;
import com.Sellerex.Messaging.SMS.Free.smslibrary.SmsLibrary;
import com.Sellerex.Messaging.SMS.Free.urduKeyboard.CheckIsIslamic;
import com.Sellerex.Messaging.SMS.Free.urduKeyboard.ReSizeImage;
import com.Sellerex.Messaging.SMS.Free.urduKeyboard.UrduKeyBoard;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The activity is its own listener for clicks on the send, smiley and contact-picture buttons,
 * touches on the text field and long presses on conversation rows.
 */
public class MessageInboxDetail extends Activity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemLongClickListener {
	private ViewFlipper viewFlipper;	
	private TextView topNumber, lowerNumber;
	private EditText messageEditText;
	private Button sendButton, smileButton;
	private ImageView editButton;
	private CustomListView messageDetailList;
	/**
	 * Conversation rows in display order; this same instance backs the adapter, so long-press
	 * positions index it directly and every edit must be followed by notifyDataSetChanged.
	 */
	private ArrayList<MessageData> arrayList;
	/**
	 * messageData is the thread opened from the intent, sendingData is the newest outgoing row
	 * whose body the send worker reads, and messageToDelete is the row awaiting deletion.
	 */
	private MessageData messageData, sendingData, messageToDelete;
	private MessageInboxDetailAdapter adapter;
	private InputMethodManager imm;
	/**
	 * Used as a set of _id values already placed in arrayList; each key maps to itself.
	 */
	private HashMap<String, String> listedIds;
	private ContentResolver contentResolver;
	private YourObserver1 yourObserver1;
	private ProgressDialog progressDialog;
	private SharedPreferences sharePopupPreference, settingPreference;
	/**
	 * Created while the activity is constructed on the UI thread, so runnables posted to it from
	 * worker threads run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Ids passed to showDialog and dismissDialog; onCreateDialog maps each one to a progress
	 * dialog with its own label.
	 */
	private final int DIALOG_PLEASE_WAIT = 2, DIALOG_LOADING = 3, DIALOG_WAITING = 4;
	private Typeface externalFont;
	/**
	 * Localized labels filled in onCreate from the language preference; they stay null if that
	 * lookup returns null.
	 */
	private String sendingTxt, loadTxt, delTxt, cancelTxt, optDelTxt, 
			waitTxt, copyTxt, forwardTxt, msgOptTxt;	
	/**
	 * Maps a phone number to an image file name under the ContactImage asset folder; reloaded on
	 * each onResume.
	 */
	private HashMap<String, String> contactImageGallery;
	/**
	 * Posted to mHandler by the send worker so the list refresh in updateSending runs on the UI
	 * thread.
	 */
	final Runnable mUpdateUIState = new Runnable() {
	    public void run() {
	    	updateSending();
	    }
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.inboxmessage_detail);
        // Clears the shared popup flag that markThreadRead checks before deleting this thread's
        // SMSPopup rows.
        Constant.insertPopupCheckerValue(false);
        viewFlipper=(ViewFlipper)findViewById(R.id.viewFlipper);
        
        topNumber=(TextView)findViewById(R.id.topNumber);
        lowerNumber=(TextView)findViewById(R.id.lowerNumber);
        messageDetailList=(CustomListView)findViewById(R.id.messageDetailList);
        messageEditText=(EditText)findViewById(R.id.messageEditText);
        sendButton=(Button)findViewById(R.id.sendButton);
        smileButton=(Button)findViewById(R.id.smileButton);
        editButton=(ImageView)findViewById(R.id.editButton);
        
        // The input panel starts closed.
        Constant.KEYBOARD_VIEW=false;
        arrayList=new ArrayList<MessageData>();
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Dismisses the notification that was posted with id 0.
        nm.cancel(0);
        listedIds=new HashMap<String, String>();
        
        Bundle extras = getIntent().getExtras(); 
		if (extras != null) { 
			// The row is sent as a Serializable; loading starts only when it carries an address,
			// and the list is filled on a worker thread.
			messageData=(MessageData) extras.getSerializable("MessageRow");
			if(messageData.address!=null){
				loadMessagesInBackground();
			}
		}
		sharePopupPreference=getSharedPreferences(Constant.RECOMMEND_SHARE_PREFERENCE, Context.MODE_PRIVATE);
		settingPreference=getSharedPreferences(Constant.SETTING_PREFERENCE, Context.MODE_PRIVATE);
		externalFont = Typeface.createFromAsset(getAssets() , "fonts/me_quran_volt_newmet.ttf");
		// Each label's resource name is the language value plus a suffix, for example "Arabic" and
		// "_sending" give the resource "Arabic_sending"; the Arabic setting also switches the
		// input field to the bundled font.
		if(settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)!=null){
			if(settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE).equals("Arabic")){
				messageEditText.setTypeface(externalFont);
			}
			String packageName=	getPackageName();
			String temp=settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)+"_sending";
			sendingTxt=getString(getResources().getIdentifier(temp, "string", packageName));
			temp=settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)+"_loading";
			loadTxt=getString(getResources().getIdentifier(temp, "string", packageName));
			temp=settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)+"_delete";
			delTxt=getString(getResources().getIdentifier(temp, "string", packageName));
			temp=settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)+"_option_delete";
			optDelTxt=getString(getResources().getIdentifier(temp, "string", packageName));
			temp=settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)+"_cancel";
			cancelTxt=getString(getResources().getIdentifier(temp, "string", packageName));
			temp=settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)+"_wating";
			waitTxt=getString(getResources().getIdentifier(temp, "string", packageName));
			temp=settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)+"_copy_txt";
			copyTxt=getString(getResources().getIdentifier(temp, "string", packageName));
			temp=settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)+"_forward_txt";
			forwardTxt=getString(getResources().getIdentifier(temp, "string", packageName));
			temp=settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)+"_default_keyboard";
			getString(getResources().getIdentifier(temp, "string", packageName));
			temp=settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)+"_msg_opt";
			msgOptTxt=getString(getResources().getIdentifier(temp, "string", packageName));
			temp=settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)+"_type_message";
			messageEditText.setHint(getString(getResources().getIdentifier(temp, "string", packageName)));
		}
		// A known contact shows the name on top with the number beneath; otherwise the number
		// alone goes on top.
		if(messageData.person!=null){
			topNumber.setText(messageData.person);
			lowerNumber.setText(messageData.address);
		}else if(messageData.address!=null){
			topNumber.setText(messageData.address);
		}
        contentResolver=getContentResolver();
    	// The Handler is made on the UI thread, so onChange is delivered there and may touch the
    	// adapter and list directly.
    	yourObserver1= new YourObserver1( new Handler() ,this);
    	// notifyForDescendants is true, so a change to any individual message under the SMS
    	// provider triggers onChange, not just changes to the root URI.
    	contentResolver.registerContentObserver(Uri.parse("content://sms/"), true,yourObserver1);
	    
    	sendButton.setOnClickListener(this);
        smileButton.setOnClickListener(this);
        messageEditText.setOnTouchListener(this);
        messageDetailList.setOnItemLongClickListener(this);
        editButton.setOnClickListener(this);
        progressDialog=new ProgressDialog(this);
        // This field dialog is separate from the managed dialogs built in onCreateDialog.
        progressDialog.setMessage(sendingTxt);
        
        messageEditText.setFocusable(true);
        imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
	}
	
	@Override
	public void onResume(){
		super.onResume();
	 	// Reloaded on every resume so changes made while the activity was in the background are
	 	// reflected.
	 	contactImageGallery=AndroidContactsSelector.getDBPersonPic(this);
	 	if(messageData!=null && messageData.address!=null){
	 		// A picture from the asset gallery takes precedence; the contact's own photo is used
	 		// only when no gallery image is mapped to this number.
	 		String contactImageName=getGalleryPic(messageData.address);
	 		if(contactImageName!=null){
	 			editButton.setBackgroundDrawable(null);
	 			AssetManager assetManager = getAssets();
		 		try {
					// For a mapped name such as "a.png" the asset path is "ContactImage/a.png"; an
					// IO failure leaves the previous image in place.
					InputStream istr = assetManager.open("ContactImage/" + contactImageName);
					editButton.setImageBitmap(BitmapFactory.decodeStream(istr));
					istr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	 		}else if(messageData.ContactID !=null){
				editButton.setBackgroundDrawable(null);
				// ContactID is parsed as a long to build the legacy People URI; loadContactPhoto
				// returns the default_stranger_head drawable when the contact has no photo.
				Uri person = ContentUris.withAppendedId(Contacts.People.CONTENT_URI, Long.valueOf(messageData.ContactID));
				Bitmap recipientPhoto = Contacts.People.loadContactPhoto(this, person, R.drawable.default_stranger_head, null);
				editButton.setImageBitmap(recipientPhoto);
			}
	 	}
		
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
	}
	
	/**
	 * Returns the mapped asset file name for an exact number match, or null when nothing is
	 * mapped.
	 */
	private String getGalleryPic(String phoneNumber){
		if(! contactImageGallery.isEmpty() && contactImageGallery.containsKey(phoneNumber)){
			return contactImageGallery.get(phoneNumber);
		}
		return null;
	}
	
    private void loadMessagesInBackground(){
		// Made on the calling UI thread, so the runnable it posts below runs on the UI thread even
		// though it is posted from the worker.
		Handler myHandler = new Handler();
	    new Thread(new Runnable() {                    
	        public void run() {
	        	// Gives the worker thread a looper; it is never run, so nothing is dispatched on
	        	// it.
	        	Looper.prepare();
	        	loadMessages(); 
	            // The adapter is created and attached only after loadMessages has filled
	            // arrayList, so the first draw already has all rows.
	            myHandler.post(new Runnable() {             
	                public void run() {     
	                	updateSuccess();
	                }
	            });  
	            // Marking read happens on the worker after the UI update is queued, and only when
	            // the opened row was unread (read 0).
	            if( messageData.read==0)
	            markThreadRead();
	        }
	    }).start();  
	}
    
    /**
     * Runs on the worker thread started by loadMessagesInBackground and fills arrayList through
     * getMessageInbox.
     */
    public void loadMessages(){        
        try {
            Thread.sleep(0);
            getMessageInbox();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Sets read to 1 on every SMS row in the opened thread, then clears that thread's popup rows
     * if the shared popup flag is set.
     */
    public void markThreadRead(){        
        try {
            Thread.sleep(10);
        
	        ContentValues values = new ContentValues();
			values.put("read", 1);
			// The selection is built by concatenation, so thread_id 42 gives "thread_id=42".
			getContentResolver().update(Uri.parse("content://sms"), values, "thread_id=" + messageData.thread_id, null);
			if(Constant.getPopupCheckerValue()){
				deleteInDB();
			}
			
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * createDataBase failure becomes an Error and an open failure propagates, so either one stops
     * the worker thread. An exception during the delete is swallowed; setTransactionSuccessful is
     * then never reached, so endTransaction rolls the delete back.
     */
    private void deleteInDB(){
    	DBHelper myDbHelper=new DBHelper(this);
    	 try {
 			// The database file must be created or copied before openDataBase can open it.
 			myDbHelper.createDataBase();
 		} catch (IOException ioe) {
 			throw new Error("Unable to create database");
 		}

 		myDbHelper.openDataBase();
 		SQLiteDatabase db = myDbHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			// Removes every SMSPopup row that belongs to the open thread.
			db.delete("SMSPopup", "thread_id=" + messageData.thread_id, null);
			 db.setTransactionSuccessful();
		} catch (Exception localException) {
		}
		db.endTransaction();
		db.close();
		myDbHelper.close();
    }
    
    /**
     * Builds a new adapter over the shared arrayList instance, so later notifyDataSetChanged calls
     * from other paths see edits to that same list.
     */
    private void updateSuccess() {		
    	adapter=new MessageInboxDetailAdapter(this, R.layout.message_detail_row, arrayList);
    	messageDetailList.setAdapter(adapter);
    	// Requests the position equal to the row count, the end of the list where the newest
    	// message sits.
    	messageDetailList.setSelection(arrayList.size());
	}
    
    /**
     * Resets both shared flags so another screen does not inherit this screen's panel state, and
     * stops listening to the SMS provider.
     */
    public void onDestroy() {
        super.onDestroy();
        Constant.KEYBOARD_VIEW=false;
        Constant.BACK_ACTION=false;
        contentResolver.unregisterContentObserver(yourObserver1);
        contentResolver.cancelSync(Uri.parse("content://sms/"));
   }
    
    /**
     * Rows are ordered by _id ascending, so the list runs oldest to newest. listedIds records every
     * _id already added, so a repeat load never duplicates a row. Any exception ends the loop and
     * keeps the rows added so far.
     */
    private void getMessageInbox(){
    	final Uri threadUri = Uri.parse("content://sms/conversations/"+messageData.thread_id);
		 Cursor cursor=getContentResolver().query(threadUri, null, null, null,  "_id");
		 if(cursor!=null){
	        // An empty cursor has count 0, so the loop below does nothing and arrayList keeps
	        // whatever it held.
	        cursor.moveToFirst();
	 
	        int idColumn = cursor.getColumnIndex("_id");
	        int addressColumn = cursor.getColumnIndex("address");
	        int personColumn = cursor.getColumnIndex("person");
	        int dateColumn = cursor.getColumnIndex("date");
	        int bodyColumn = cursor.getColumnIndex("body");
	        int typeColumn = cursor.getColumnIndex("type");
			int threadIdColumn = cursor.getColumnIndex("thread_id");
			int readColumn = cursor.getColumnIndex("read");
			int errorCodeColumn = cursor.getColumnIndex("error_code");
			
			try{
		        for (int rCount=0; rCount < cursor.getCount(); rCount++) {
		        	cursor.moveToPosition(rCount);
			       // The row is built before the duplicate check but is added only when its _id is
			       // new.
			       MessageData message=new MessageData(cursor.getInt(idColumn), cursor.getString(addressColumn), 
			    		   cursor.getString(personColumn), cursor.getString(dateColumn), cursor.getString(bodyColumn), cursor.getString(typeColumn), 
			    		   "", cursor.getLong(threadIdColumn), cursor.getInt(readColumn), null, cursor.getString(errorCodeColumn));
			       
			       // Keys are decimal strings, so _id 105 is stored under "105".
			       if(!listedIds.containsKey(String.valueOf(cursor.getInt(idColumn))))
					{
			    	   listedIds.put(String.valueOf(cursor.getInt(idColumn)), String.valueOf(cursor.getInt(idColumn)));
			    	   arrayList.add(message);
					}
			    }
			}catch (Exception e){}
		    cursor.close();
		 }
        
	}
    
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			// Opens the contact image gallery for this thread; the picture it sets is picked up in
			// onResume.
			case R.id.editButton:
				Intent  galleryIntent=new Intent(this, ContactGalleryView.class);
				galleryIntent.putExtra("ImageInfo", messageData);
				startActivity(galleryIntent);
				break;
			case R.id.sendButton:
				// An empty field sends nothing. When the share popup is not switched off and the
				// text passes CheckIsIslamic, the first such tap shows the popup instead of
				// sending. recommendDialog clears sharePopShow, so the next tap sends.
				if(messageEditText.length()!=0) {
					if(!sharePopupPreference.getBoolean(Constant.SHARE_POPUP_OFF, false)){
						if(CheckIsIslamic.getCheck(messageEditText.getText().toString()) && sharePopShow){
							recommendDialog();
						}else{
							// A placeholder row with id 0, type "0" and thread_id 1 is appended so
							// the outgoing text appears at once; when the provider changes,
							// YourObserver1 clears arrayList and reloads it, replacing this row.
							sendingData= new MessageData(0, null, null, null, messageEditText.getText().toString(), "0", "", 1L, 1, null, null);
							arrayList.add(sendingData);
							sendSMS();
						}
					}else {
						sendingData= new MessageData(0, null, null, null, messageEditText.getText().toString(), "0", "", 1L, 1, null, null);
						arrayList.add(sendingData);
						sendSMS();
					}
			        
				}
				break;
			case R.id.smileButton:
				// The system keyboard is hidden so it does not cover the panel.
				imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
				// When the panel is already open its old views are removed, so a repeat tap does
				// not stack a second Smile view in the flipper.
				if(Constant.BACK_ACTION){
					viewFlipper.removeAllViews();
				}
				viewFlipper.setVisibility(View.VISIBLE);
				// The Smile constructor inflates its layout into viewFlipper itself; the instance
				// is not kept.
				new Smile();
				Constant.BACK_ACTION=true;
				break;
		}
	}
	
	 /**
	  * Runs only on the UI thread, directly from sendSMS and through mUpdateUIState; it depends on
	  * adapter having been created by updateSuccess.
	  */
	 private void updateSending() {
		 	messageEditText.setText("");
		 	adapter.notifyDataSetChanged();
		 	messageDetailList.setSelection(arrayList.size());
	    }
	
	/**
	 * updateSending runs directly and again from the posted runnable. doSendingOperation reads the
	 * body from sendingData, not from the text field, so clearing the field first loses nothing.
	 */
	private void sendSMS() {
		updateSending();
		// The worker queues the UI refresh first and then starts the send service.
		Thread t = new Thread() {
			public void run() {
					mHandler.post(mUpdateUIState);
					doSendingOperation();
					try {
						sleep(150);
					}catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
			
		};
		t.start();
	}
	
	/**
	 * Only the address and body are passed; the sending itself happens in messageService. The
	 * address comes from the thread because the placeholder sendingData has none.
	 */
	private void doSendingOperation(){
		 Intent messageIntent= new Intent(this,messageService.class);
			messageIntent.putExtra("address", messageData.address);
			messageIntent.putExtra("body", sendingData.body);
			startService(messageIntent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SmsLibrary is started with request code 2, and its chosen text is appended only when it
		// also answers with result code 2.
		if(resultCode ==2 && requestCode==2){
			String message=data.getStringExtra("SelectedSms");
			messageEditText.append(message);
		} 
		// Codes 5, 6 and 7 are the ones IslamicSymbol uses for the Quran, Bukhari and Dua pickers;
		// they ignore resultCode and only check that data is present.
		switch(requestCode){
			case 5: 
				 if (data != null) {	 
			    	 String surahNo=data.getStringExtra("SelectedSurah");
					 String ayahNo=data.getStringExtra("SelectedAyah");
					 // Surah 2 and ayah 255 become the tag "[Q2:255]" appended at the end of the
					 // text.
					 messageEditText.append("[Q"+surahNo+":"+ayahNo+"]"); 
				}
			   break;
			case 6:
				if (data != null) {	 
			    	 String chapterNo=data.getStringExtra("SelectedChapter");
				     String  selectedPos=data.getStringExtra("SelectedPos");
				     // Chapter and position form the tag, for example chapter 3 and position 12
				     // give "[H3:12]".
				     messageEditText.append("[H"+chapterNo+":"+selectedPos+"]");
				} 
				break;
			case 7:
				if (data != null) {	 
			    	 String surahNo=data.getStringExtra("SelectedSurah");
				     String  ayahNo=data.getStringExtra("SelectedAyah");
				     // The Dua picker returns its values under the same keys as the Quran picker,
				     // but the tag uses the letter D.
				     messageEditText.append("[D"+surahNo+":"+ayahNo+"]");
				}
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With the Urdu keyboard setting on, each touch builds a fresh UrduKeyBoard in the panel,
		// removing an open one first, and slides it in; otherwise the panel is emptied and the
		// field is left to the system keyboard.
		if(settingPreference.getBoolean(Constant.SETTING_URDU_KEYBOARD_KEY, false)){
			messageEditText.setFocusableInTouchMode(true);
			if(Constant.BACK_ACTION){
				viewFlipper.removeAllViews();
			}
			new UrduKeyBoard(this, messageEditText, viewFlipper, null);
			Animation animation=AnimationUtils.loadAnimation(this, R.anim.botton_in);
			viewFlipper.setAnimation(animation);
			viewFlipper.setVisibility(View.VISIBLE);
			Constant.BACK_ACTION=true;
		}else{
			viewFlipper.removeAllViews();
			messageEditText.setFocusable(true);
			messageEditText.setFocusableInTouchMode(true);
		}
		// Returns false so the text field still handles the touch itself, for example to place the
		// cursor.
		return false;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
		// The order of these labels must match the switch below: 0 copies, 1 forwards, 2 deletes.
		// position indexes arrayList directly, which is the list backing the adapter.
		String[] options={copyTxt, forwardTxt,  delTxt};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(msgOptTxt);
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@SuppressWarnings("deprecation")
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
					case 0:try {
						// Before Honeycomb only the text clipboard API exists; later releases get
						// a ClipData labelled "MessageBody". Any failure is swallowed and nothing
						// is copied.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
							clipboard.setText(arrayList.get(position).body);
						}else{
							android.content.ClipboardManager clipboard = (android.content.ClipboardManager)getSystemService(Activity.CLIPBOARD_SERVICE); 
							ClipData clip = ClipData.newPlainText("MessageBody", arrayList.get(position).body);
							clipboard.setPrimaryClip(clip);
						}
					} catch (Exception ex) {
					}
						break;
					case 1:Intent  messageIntentForward=new Intent(MessageInboxDetail.this, SmsInForward.class);
							// Only the body string is forwarded, under the same "MessageRow" key
							// that carries a whole MessageData into this activity.
							messageIntentForward.putExtra("MessageRow", arrayList.get(position).body);
							startActivity(messageIntentForward);
							break;
					case 2: deleteMsg(arrayList.get(position), position);
						break;
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		// Returning false leaves the long press marked as not consumed.
		return false;
	}
	
	/**
	 * The message to delete is kept in messageToDelete because both the background delete and
	 * mUpdateSingleMessage read that field. Only one pending delete is tracked at a time.
	 */
	private void deleteMsg(final MessageData messageData, final int position) {
		messageToDelete=messageData;
		AlertDialog.Builder builder = new AlertDialog.Builder(MessageInboxDetail.this);
		builder.setTitle(delTxt);
		builder.setMessage(optDelTxt);
		builder.setPositiveButton(delTxt,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The waiting dialog is shown before the worker starts and is dismissed by
						// mUpdateSingleMessage once the provider delete returns.
						showDialog(DIALOG_WAITING);
						deleteSingleMessage();
					}
				});
		builder.setNegativeButton(cancelTxt,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Cancelling leaves messageToDelete set; it is replaced the next time a
						// row is chosen for deletion.
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * Deletes on a worker thread so the provider call stays off the UI thread, then posts the list
	 * update back through mHandler.
	 */
	private void deleteSingleMessage() {
		Thread t = new Thread() {
			public void run() {
				deleteSingleSms();
				mHandler.post(mUpdateSingleMessage);
			}
		};
		t.start();
	}
	final Runnable mUpdateSingleMessage = new Runnable() {
		public void run() {
			updateSuccess();
		}

		private void updateSuccess() {
			dismissDialog(DIALOG_WAITING);
			// remove(Object) drops the first element equal to messageToDelete, which may differ
			// from the long-pressed position if the observer rebuilt the list meanwhile.
			arrayList.remove(messageToDelete);
			adapter.notifyDataSetChanged();
		}
	};

	private void deleteSingleSms() {
		final Uri messageUri = Uri.parse("content://sms/" + messageToDelete.id);
		getContentResolver().delete(messageUri, null, null);
	}

	/**
	 * Closes the please-wait dialog and ends the activity when run.
	 */
	final Runnable mUpdateMessage = new Runnable() {
		public void run() {
			updateSuccess();
		}

		private void updateSuccess() {
			dismissDialog(DIALOG_PLEASE_WAIT);
			finish();
		}
	};
	
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog progressDialog = null;
		switch (id) {
		case DIALOG_PLEASE_WAIT:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(sendingTxt);
			progressDialog.setCancelable(false);
			break;
		case DIALOG_LOADING:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(loadTxt);
			progressDialog.setCancelable(false);
			break;
		case DIALOG_WAITING:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(waitTxt);
			progressDialog.setCancelable(false);
			break;
		}
		return progressDialog;
	}

	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the panel is open, the key only slides it out and marks it closed; otherwise the
		// activity finishes and stops observing the SMS provider.
		if (( keyCode ==KeyEvent. KEYCODE_BACK) || ( keyCode ==KeyEvent. KEYCODE_HOME )) {
			if(Constant.BACK_ACTION){
	        	Animation animation=AnimationUtils.loadAnimation(this, R.anim.bottom_out);
				viewFlipper.startAnimation(animation);
				viewFlipper.setVisibility(View.GONE);
				Constant.BACK_ACTION=false;
	        	
	        }else{
	        	finish();
	        	contentResolver.unregisterContentObserver(yourObserver1);
	        	contentResolver.cancelSync(Uri.parse("content://sms/"));
	        }
		}
		return false;
	}
	
	/**
	 * Rebuilds arrayList from the provider whenever any SMS changes; its fields are scratch
	 * storage overwritten for each row read.
	 */
	public class YourObserver1 extends ContentObserver{
		private Context context;
		private int Id, read;
		private String address="",  typeId;
		private Long thread_id;
		private String person="", date="", body="", error_code=null;
		
		public YourObserver1(Handler handler,Context context) {
			super(handler);
			this.context=context;
			Log.e("error", "error");
		}

		// Reloads the whole conversation whenever the SMS provider changes.
		@Override 
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			try {
	            // Waits 10 ms on the UI thread before querying.
	            Thread.sleep(10);        
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				// The list is cleared first, so every reload rebuilds it wholly from the provider;
				// unlike getMessageInbox, no listedIds check is made.
				arrayList.clear();
				Log.e("onChange", "onChange");
				final Uri threadUri = Uri.parse("content://sms/conversations/"+messageData.thread_id);
				Cursor cur =context.getContentResolver().query(threadUri, null, null, null, "_id");
				if(cur!=null && cur.getCount()>0){
					cur.moveToLast();
						int rowCount=cur.getCount();
						for (int i=0; i<rowCount; i++) {
							cur.moveToPosition(i);
							// _id and thread_id are read as strings and parsed; a value that fails
							// to parse ends the reload in the catch below with the rows read so
							// far.
							Id= Integer.valueOf(cur.getString(cur.getColumnIndex("_id")));
							address = cur.getString(cur.getColumnIndex("address"));
							person = cur.getString(cur.getColumnIndex("person"));
							date = cur.getString(cur.getColumnIndex("date"));
							body = cur.getString(cur.getColumnIndex("body"));
							typeId = cur.getString(cur.getColumnIndex("type"));
							thread_id = Long.valueOf(cur.getString(cur.getColumnIndex("thread_id")));
							read=cur.getInt(cur.getColumnIndex("read"));
							error_code=cur.getString(cur.getColumnIndex("error_code"));						
							
							MessageData message=new MessageData(Id, address, person, date, body, typeId, "", thread_id, read, null, error_code);
						    arrayList.add(message);
						}
						
						// The adapter is refreshed only after the whole thread has been read.
						adapter.notifyDataSetChanged();
						messageDetailList.setSelection(arrayList.size());
						cur.close();
					
				}else if(cur!=null){
					cur.close();
				}
	    	}catch (Exception e) {
			}
		}
		
	}
	
	/**
	 * Shows the share prompt and clears sharePopShow at once, so whether the user shares, closes
	 * or changes nothing, the prompt does not appear again in this activity instance.
	 */
	private void recommendDialog(){
		final Dialog dialog = new Dialog(this, R.style.CustomStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.recommand_popup);
		sharePopShow=false;
		
		TextView descriptionTextView=(TextView)dialog.findViewById(R.id.descriptionTextView);
		Button closeButton=(Button)dialog.findViewById(R.id.closeButton);
		Button shareBtn=(Button)dialog.findViewById(R.id.shareBtn);
		CheckBox optionalCheckBox=(CheckBox)dialog.findViewById(R.id.optionalCheckBox);
		
		
		// Labels and the Arabic font follow the same language lookup as onCreate.
		if(settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)!=null){
			String packageName=	getPackageName();
			if(settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE).equals("Arabic")){
				descriptionTextView.setTypeface(externalFont);
				shareBtn.setTypeface(externalFont);
				optionalCheckBox.setTypeface(externalFont);
			}
			String temp=settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)+"_note_share";
			descriptionTextView.setText(getString(getResources().getIdentifier(temp, "string", packageName)));
			temp=settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)+"_share";
			shareBtn.setText(getString(getResources().getIdentifier(temp, "string", packageName)));
			temp=settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)+"_no_share_show";
			optionalCheckBox.setText(getString(getResources().getIdentifier(temp, "string", packageName)));
		}
		// This is the same preference file read as sharePopupPreference when deciding whether to
		// show the prompt.
		final SharedPreferences sharePreference=getSharedPreferences(Constant.RECOMMEND_SHARE_PREFERENCE, Context.MODE_PRIVATE);
		
		shareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Closes the prompt and opens the system chooser with a plain-text share of the
				// localized message followed by a fixed app listing URL.
				dialog.cancel();
				String packageName=	getPackageName();
				String temp=settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)+"_share_text";
				String shareTxt=getString(getResources().getIdentifier(temp, "string", packageName));
				String shareMessage= shareTxt+ ".\nhttps://play.google.com/store/apps/details?id=com.example.sharedapp";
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
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		
		// Each toggle is saved at once; while SHARE_POPUP_OFF is true the send path skips
		// CheckIsIslamic and the prompt entirely.
		optionalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				SharedPreferences.Editor editor = sharePreference.edit();
				editor.putBoolean(Constant.SHARE_POPUP_OFF, isChecked);
				editor.commit();
				
			}
		});
		
		dialog.show();
	}
	/**
	 * Per-instance flag, true until the first prompt is shown; it is not persisted.
	 */
	private Boolean sharePopShow=true;
	/**
	 * Smiley page. Its items are the keys of Constant.emoticons, in that map's iteration order.
	 */
	public class SmileClass extends RelativeLayout
	{
		private GridView myGridView;
		private ArrayList<String> smileArrayList = new ArrayList<String>();
		/**
		 * Only the single-argument constructor inflates and fills the grid; this one leaves the
		 * layout empty.
		 */
		public SmileClass(Context context, AttributeSet attrs) {
			super(context,attrs);
		}
		
		public SmileClass(Context context) {
			super(context);
			init();
		}
		
		private void init() {
			RelativeLayout mainLayout = (RelativeLayout) View.inflate(getContext(),
				    R.layout.smile_gallery, null);
			addView(mainLayout);
			fillArrayList();
			myGridView = (GridView) findViewById(R.id.myGridView);
			myGridView.setAdapter(new ImageAdapter(MessageInboxDetail.this, R.layout.smile_row, smileArrayList));
			myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
					// The tapped key is turned into a spannable by Constant.getSmiledText and
					// appended to the message field.
					String value = smileArrayList.get(position);
					Spannable smiledText = Constant.getSmiledText(MessageInboxDetail.this, value);
					messageEditText.append(smiledText);
				}
			});
		}
		
		private void fillArrayList() {
			Iterator<Map.Entry<String, Integer>> it=Constant.emoticons.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry<String, Integer> pairs=it.next();
				smileArrayList.add(pairs.getKey());
			}
		}
	}
	
	/**
	 * Grid of e-card thumbnails; files and cardThumbs are filled in the same loop, so a grid
	 * position indexes both.
	 */
	public class ECardClass extends RelativeLayout
	{
		private GridView myGridView;
		String[] files;
		private ArrayList<Bitmap> cardThumbs=new ArrayList<Bitmap>();
		private ReSizeImage reSizeImage;
		public ECardClass(Context context, AttributeSet attrs) {
			super(context,attrs);
		}
		
		public ECardClass(Context context) {
			super(context);
			reSizeImage=new ReSizeImage(MessageInboxDetail.this);
			init();
		}
		
		private void init() {
			RelativeLayout mainLayout = (RelativeLayout) View.inflate(getContext(),
				    R.layout.mms_gallery, null);
			addView(mainLayout);
			fillArrayList();
			myGridView = (GridView) findViewById(R.id.myGridView);
			myGridView.setAdapter(new CardImageAdapter(MessageInboxDetail.this, R.layout.smile_row, cardThumbs));
			myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
					// split takes a regex in which "." matches any character; "eid.PNG" gives
					// "eid", and that name is appended to the message.
					String[] imageName=files[position].split(".PNG");
					messageEditText.append(imageName[0]);
				}
			});
		}
		
		private void fillArrayList() {
			files = Constant.getECard();
			for(int i=0; i<files.length;i++){
				// Every e-card image is read and resized while the page is built, before the grid
				// is shown.
				cardThumbs.add(reSizeImage.readImage(files[i]));
			}
		}
	}
	
	/**
	 * Inflates the tabbed panel into viewFlipper, ties four tab buttons to pager pages 0 to 3, and
	 * highlights whichever tab's page is selected.
	 */
	public class Smile {
		ViewPager viewPager;
		public Smile() {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View smileView = inflater.inflate(R.layout.smile_layout, null);
			viewFlipper.addView(smileView);
			// These lookups go through the activity and succeed because smileView is already
			// attached inside viewFlipper; removing old panels first keeps only one match for each
			// id.
			final RelativeLayout one=(RelativeLayout)findViewById(R.id.one);
			final RelativeLayout two=(RelativeLayout)findViewById(R.id.two);
			final RelativeLayout three=(RelativeLayout)findViewById(R.id.three);
			final RelativeLayout four=(RelativeLayout)findViewById(R.id.four);
			
			one.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// viewPager is assigned further down the constructor; this works because
					// clicks arrive only after the constructor has returned.
					viewPager.setCurrentItem(0);
				}
			});
			
			two.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					viewPager.setCurrentItem(1);
				}
			});
			three.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					viewPager.setCurrentItem(2);
				}
			});
			four.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					viewPager.setCurrentItem(3);
				}
			});
			
			viewPager= (ViewPager)findViewById(R.id.viewPager);
	        MyPagerAdapter adapter=new MyPagerAdapter(MessageInboxDetail.this);
	        viewPager.setAdapter(adapter);
	        
	        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	        @Override
	        public void onPageSelected(int position) {
	        	if(position==0){
	        		one.setBackgroundResource(R.drawable.btn1_selected);
	        		two.setBackgroundResource(R.drawable.btn1);
					three.setBackgroundResource(R.drawable.btn1);
					four.setBackgroundResource(R.drawable.btn1);
	        	}else if(position==1){
					one.setBackgroundResource(R.drawable.btn1);
	        		two.setBackgroundResource(R.drawable.btn1_selected);
					three.setBackgroundResource(R.drawable.btn1);
					four.setBackgroundResource(R.drawable.btn1);
				}else if(position==2){
					one.setBackgroundResource(R.drawable.btn1);
	        		two.setBackgroundResource(R.drawable.btn1);
					three.setBackgroundResource(R.drawable.btn1_selected);
					four.setBackgroundResource(R.drawable.btn1);
				}else if(position==3){
					one.setBackgroundResource(R.drawable.btn1);
	        		two.setBackgroundResource(R.drawable.btn1);
					three.setBackgroundResource(R.drawable.btn1);
					four.setBackgroundResource(R.drawable.btn1_selected);
				}
	        }
	        @Override
	        public void onPageScrolled(int arg0, float arg1, int arg2) {}
	        @Override
	        public void onPageScrollStateChanged(int arg0) {}
		  });
		}

		/**
		 * Holds four prebuilt pages in fixed order: smileys, Islamic symbols, e-cards and the SMS
		 * library, matching tab indexes 0 to 3.
		 */
		private class MyPagerAdapter extends PagerAdapter
	    {
			private ArrayList<RelativeLayout> views = new ArrayList<RelativeLayout>();
			
			public MyPagerAdapter(Context context){
			    // All four pages are constructed here at once, including the e-card image loading.
			    views.add(new SmileClass(MessageInboxDetail.this));
			    views.add(new IslamicSymbol(MessageInboxDetail.this));
			    views.add(new ECardClass(MessageInboxDetail.this));
			    views.add(new SMSLibraryClass(MessageInboxDetail.this));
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
			public Object instantiateItem(View container, int position) {
				View view = views.get(position);
				((ViewPager) container).addView(view);
				return view;
			}
			
			@Override
			public boolean isViewFromObject(View container, Object object) {
				// instantiateItem returns the page view itself, so identity is enough to match a
				// key to its view.
				return container == object;
			}
			
			@Override
			public Parcelable saveState() {
				// No pager state is saved across configuration changes.
				return null;
			}
			
			@Override
			public void startUpdate(View container) {
			}

			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {
			}
	    }
	}
	
	/**
	 * Grid of three icons that each start a picker activity for a result.
	 */
	public class IslamicSymbol extends RelativeLayout
	{
		private GridView myGridView;
		private ArrayList<MMSData> islamicSymbolArrayList = new ArrayList<MMSData>();
		public IslamicSymbol(Context context, AttributeSet attrs) {
			super(context,attrs);
		}
		
		public IslamicSymbol(Context context) {
			super(context);
			init();
		}
		private void init() {
			RelativeLayout mainLayout = (RelativeLayout) View.inflate(getContext(),
				    R.layout.mms_gallery, null);
			addView(mainLayout);
			fillArrayList();
			myGridView = (GridView) findViewById(R.id.myGridView);
			myGridView.setAdapter(new MMSAdapter(MessageInboxDetail.this, R.layout.smile_row, islamicSymbolArrayList));
			myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
					// Position 0 opens the Quran picker with code 5, 1 the Dua picker with code 7
					// and 2 the Bukhari picker with code 6; SenderId repeats the request code, and
					// onActivityResult turns each result into its tag.
					switch(position){
						case 0:Intent quranIntent = new Intent(MessageInboxDetail.this, QuranMainActivity.class);
			     				quranIntent.putExtra("SenderId", 5);
					 			MessageInboxDetail.this.startActivityForResult(quranIntent, 5);
			     				break;
						case 1:Intent duaIntent = new Intent(MessageInboxDetail.this, DuaActivity.class);
					 			duaIntent.putExtra("SenderId", 7);
					 			MessageInboxDetail.this.startActivityForResult(duaIntent, 7);
					 			break;
						case 2:Intent bukhariIntent=new Intent(MessageInboxDetail.this, SahihBukhariActivity.class);
			     				bukhariIntent.putExtra("SenderId", 6);
					 			MessageInboxDetail.this.startActivityForResult(bukhariIntent, 6);
					 			break;
					}
				}
			});
		}
		
		/**
		 * The order added here fixes the grid positions the switch above relies on.
		 */
		private void fillArrayList() {
			MMSData mmsData= new MMSData("", R.drawable.quranicon);
			islamicSymbolArrayList.add(mmsData);
			mmsData= new MMSData("", R.drawable.dua_icon);
			islamicSymbolArrayList.add(mmsData);
			mmsData= new MMSData("", R.drawable.bukhariicon);
			islamicSymbolArrayList.add(mmsData);
		}
	}
	
	/**
	 * Grid of canned-message categories; each tap opens SmsLibrary for that category and its
	 * chosen text comes back through onActivityResult with request code 2.
	 */
	public class SMSLibraryClass extends RelativeLayout
	{
		private GridView myGridView;
		private ArrayList<MMSData> smsArrayList = new ArrayList<MMSData>();
		public SMSLibraryClass(Context context, AttributeSet attrs) {
			super(context,attrs);
		}
		
		public SMSLibraryClass(Context context) {
			super(context);
			init();
		}
		private void init() {
			RelativeLayout mainLayout = (RelativeLayout) View.inflate(getContext(),
				    R.layout.smile_gallery, null);
			addView(mainLayout);
			fillArrayList();
			myGridView = (GridView) findViewById(R.id.myGridView);
			myGridView.setAdapter(new MMSAdapter(MessageInboxDetail.this, R.layout.smile_row, smsArrayList));
			myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
					Intent intentActionSearch=new Intent(MessageInboxDetail.this, SmsLibrary.class);
					intentActionSearch.putExtra("SenderId", 2);
					// The grid position and the category's display name are both passed, so the
					// order below must match what SmsLibrary expects.
					intentActionSearch.putExtra("postion", position);
					intentActionSearch.putExtra("Subject", smsArrayList.get(position).name);
					MessageInboxDetail.this.startActivityForResult(intentActionSearch, 2);
				}
			});
		}
		
		/**
		 * Seven categories in fixed order; positions 0 to 6 follow this order.
		 */
		private void fillArrayList() {
			MMSData mmsData= new MMSData("Business", R.drawable.business);
			smsArrayList.add(mmsData);
			mmsData= new MMSData("Get Well Soon", R.drawable.get_well_soon);
			smsArrayList.add(mmsData);
			mmsData= new MMSData("Good Morning", R.drawable.good_morning);
			smsArrayList.add(mmsData);
			mmsData= new MMSData("Good Night", R.drawable.good_night);
			smsArrayList.add(mmsData);
			mmsData= new MMSData("Islamic", R.drawable.islamic);
			smsArrayList.add(mmsData);
			mmsData= new MMSData("Dua", R.drawable.dua);
			smsArrayList.add(mmsData);
			mmsData= new MMSData("Wise", R.drawable.wise);
			smsArrayList.add(mmsData);
		}
	}
	
}
