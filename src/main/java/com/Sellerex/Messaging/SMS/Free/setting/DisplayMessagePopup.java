package com.Sellerex.Messaging.SMS.Free.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Contacts;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Sellerex.Messaging.SMS.Free.AndroidContactsSelector;
import com.Sellerex.Messaging.SMS.Free.MessageInboxDetail;
import com.Sellerex.Messaging.SMS.Free.R;
import com.Sellerex.Messaging.SMS.Free.constant.Constant;
import com.Sellerex.Messaging.SMS.Free.data.MessageData;
import com.Sellerex.Messaging.SMS.Free.db.DBHelper;
import com.Sellerex.Messaging.SMS.Free.folder.SmsInForward;
import com.Sellerex.Messaging.SMS.Free.urduKeyboard.TextSearcher;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * class DisplayMessagePopup to display message popup when u received message.
 * 
 */

public class DisplayMessagePopup extends Activity implements
		TextToSpeech.OnInitListener, View.OnClickListener
{
	private SharedPreferences settingPreference;// settingPreference
	private TextToSpeech tts;// text To Speech

	private ImageView imageButton, outcomPictureImgView;//imageButton,outcomPictureImgView
	private TextView nameText, dateText, descriptionTextView;//nameText, dateText, descriptionTextView
	private Button closeButton, speakButton, replyButton, forwardButton;//closeButton,speakButton,replyButton,forwardButton

	private String language;//langugae
	private MessageData messageData;// messageData to hold object in which message information.
    private DateFormat matchFormatter = new SimpleDateFormat("hh:mm a");//data format for date.
	private TextSearcher textSearcher;//'Textsearcher
	private HashMap<String,String> contactImageGallery;
    private Typeface externalFont;//arabic font
   
	/**Called when the activity is first created.*/
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
       
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_popup);

		tts = new TextToSpeech(DisplayMessagePopup.this, this);//text to speaek initialization.
		externalFont = Typeface.createFromAsset(getAssets(), "fonts/me_quran_volt_newmet.ttf");//arabic font
		settingPreference = getSharedPreferences(Constant.SETTING_PREFERENCE, MODE_PRIVATE);//settingPreference
		textSearcher = new TextSearcher(DisplayMessagePopup.this, true);//'Textsearcher
		
		//below code for getting object from xml.
		imageButton = (ImageView) findViewById(R.id.imageButton);//imageButton
		outcomPictureImgView = (ImageView) findViewById(R.id.outcomPictureImgView);//outcomPictureImgView
		closeButton = (Button) findViewById(R.id.closeButton);//closeButton
		speakButton = (Button) findViewById(R.id.speakButton);//speakButton
		replyButton = (Button) findViewById(R.id.replyButton);//replyButton
		forwardButton = (Button) findViewById(R.id.forwardButton);//forwardButton
		nameText = (TextView) findViewById(R.id.nameText);//nameText
		dateText = (TextView) findViewById(R.id.dateText);//dateText
		descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);//descriptionTextView
		
		language = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY,Constant.DEFAULT_LANGUAGE);//langugae

		if (language != null)//langugae  not null
		{
			// setting Arabic font in speakButton,replyButton,forwardButton.
			if (language.equals("Arabic"))//compare for arabic value
			{
				speakButton.setTypeface(externalFont);//set arabic font to speakButton.
				replyButton.setTypeface(externalFont);//set arabic font to replyButton.
				forwardButton.setTypeface(externalFont);//set arabic font to forwardButton.
			}

			//code for set label of button
			String packageName = getPackageName();//Text
			// For example, "Arabic" gives "Arabic_speak". A missing string makes getIdentifier
			// return 0 and getString throw.
			String resourceName = language + "_speak";//Text
			int id = getResources().getIdentifier(resourceName, "string",packageName);//Text

			String speak = getString(id);//speakButton
			speakButton.setText(speak);//speakButton
			//code for set label of button
			resourceName = language + "_reply";//Text
			id = getResources().getIdentifier(resourceName, "string",packageName);//Text

			String reply = getString(id);//replyButton
			replyButton.setText(reply);//replyButton
			//code for set label of button
			resourceName = language + "_forward";//Text
			id = getResources().getIdentifier(resourceName, "string",packageName);//Text

			String forward = getString(id);//forwardButton
			forwardButton.setText(forward);//forwardButton
		}

		Bundle exBundle = getIntent().getExtras();//get Extras from passed intent

		// if exBundle has value
		if (exBundle != null) 
		{
			// received messageData
			messageData = (MessageData) exBundle.getSerializable("MessageRow");
			// This map is loaded before displayPopup because getGalleryPic reads it. Without
			// extras, both this map and messageData stay null and nothing is displayed.
			contactImageGallery =  AndroidContactsSelector.getDBPersonPic(DisplayMessagePopup.this);
			displayPopup();//call displayPopup method
			
			// Speaking is on by default when the preference was never saved.
			if (settingPreference.getBoolean(Constant.SETTING_SMS_SPEAK_CHECK_KEY, true)) //check for text to speach enable/disable/
			{
				//speak message
				speakInBackground();
			}
		}

		//set click listener for buttons.
		closeButton.setOnClickListener(this);// closeButton button.
		speakButton.setOnClickListener(this);//speakButton.
		replyButton.setOnClickListener(this);// replyButton.
		forwardButton.setOnClickListener(this);// forwardButton.
		//set click listener for ImageView.
		outcomPictureImgView.setOnClickListener(this);// outcomPictureImgView.
	}
	
	/** Display message to displayPopup. **/
	private void displayPopup() 
	{
		// Picture order: first a bundled asset mapped to the sender's address, then the phone
		// contact's photo, else whatever the layout shows.
		String contactImageName =  getGalleryPic(messageData.address);
	    if(contactImageName != null)
	    {
			Bitmap bitmap = null;
			final AssetManager assetManager =
				      getAssets();
		    InputStream istr;
			try {
				istr =
				        assetManager.open("ContactImage/"+contactImageName);
				bitmap = BitmapFactory.decodeStream(istr);
				istr.close();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
	    	imageButton.setBackgroundDrawable(null);
			imageButton.setImageBitmap(bitmap);
		}
		//display contact photo from the phone's contacts
		else if (messageData.ContactID != null)//if messageData.ContactID is not null
		{
		    // ContactID must hold a decimal id, or Long.valueOf throws NumberFormatException.
		    // loadContactPhoto returns default_stranger_head when the contact has no photo.
		    Uri uri = ContentUris.withAppendedId(Contacts.People.CONTENT_URI, Long.valueOf(messageData.ContactID)); // Convert contact id into a Uri
			Bitmap bitmap = Contacts.People.loadContactPhoto(
						DisplayMessagePopup.this, uri,
						R.drawable.default_stranger_head, null);
			imageButton.setBackgroundDrawable(null);
			imageButton.setImageBitmap(bitmap);
		}
		if (messageData.person != null)//if messageData.person is not null
		{
			nameText.setText(messageData.person);
		}
		else
		{
			if (messageData.address != null)//if messageData.address is not null
			{
				nameText.setText(messageData.address);
			}
		}
		if (messageData.date != null)//if messageData.date is not null
		{
			Calendar mCal = Calendar.getInstance();
			
			// date holds epoch milliseconds as text. Only the time of day is shown, for example
			// 13:05 in the device time zone becomes "01:05 PM".
			mCal.setTimeInMillis(Long.valueOf(messageData.date));
			dateText.setText(matchFormatter.format(mCal.getTime()));
		}
		if (messageData.body != null)//if messageData.body is not null
		{
			//set text as normal or smiley
			textSearcher.setText(messageData.body,  //set text to textSearcher.
					messageData.body,
					descriptionTextView,
					outcomPictureImgView);
			
		}
		
		// Showing a message deletes its row from SMSPopup, so each message is shown once and
		// getDBRecord later finds only rows not yet shown.
		deleteInDB();//delete data from data base.
	}
	private String getGalleryPic(final String phoneNumber)// gteImage Name to gallery
	{
		if(!contactImageGallery.isEmpty() && contactImageGallery.containsKey(phoneNumber))
		{
		   return contactImageGallery.get(phoneNumber);
		}
	
        return null;
	}

	private void deleteInDB() 
	{
		DBHelper myDbHelper = new DBHelper(this);//open data base

		try {
			myDbHelper.createDataBase();//create data base
		} catch (IOException ioe) {
			// A createDataBase failure becomes an Error, which ordinary Exception handlers do not
			// catch.
			throw new Error("Unable to create database");
		}
		myDbHelper.openDataBase();//open data base

		SQLiteDatabase db = myDbHelper.getWritableDatabase();// get Writable Database
		try {

			db.beginTransaction();//begin data base transaction
			// Deletes only the row whose id equals this message's id.
			db.delete("SMSPopup", "id=" + messageData.id,
					null);//delete value

			// If the delete throws, this line is skipped and endTransaction rolls the delete back.
			db.setTransactionSuccessful();//set transaction Successful
		} catch (Exception ex) {
		}

		db.endTransaction();// end transaction.
		db.close();// close data base.
		myDbHelper.close();// close data base.
	}
	
	/** for the message display to speak. */
	private void speakInBackground() 
	{
		// Speech starts 1000 ms later on a separate thread. Engine readiness is reported
		// separately through onInit.
		new Thread(new Runnable() 
		{
			public void run() 
			{
				Looper.prepare();
				speakAfterPause();
			}
		}).start();
	}
	
	public void speakAfterPause() 
	{
		try 
		{
			Thread.sleep(1000);
			updateSuccess();
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
	}
	private void updateSuccess()
	{
		// Spaces part the words: name "5551234" and body "Hi" give "Message From 5551234 Hi". A
		// null body adds the text "null".
		String textToSpeak = "Message From " + nameText.getText().toString()//set text
				+ " " + messageData.body;
		// convert TTS method to speak
		if (textToSpeak != null && textToSpeak.length() > 0) {
			// QUEUE_ADD plays after any speech already queued instead of cutting it off.
			tts.speak(textToSpeak, TextToSpeech.QUEUE_ADD, null);// speak text
		}
	}

	/** text to speech. */
	@Override
	public void onInit(int status) 
	{

		// status can be either TextToSpeech.SUCCESS or TextToSpeech.ERROR.
		if (status == TextToSpeech.SUCCESS) {

			int result=0;
			// Set preferred language: Chinese or US english.
			// Note that a language may not be available, and the result will
			// indicate this.
			
			if(language.equals("Chinese"))
			{
				result= tts.setLanguage(Locale.CHINESE);//set Language Chinese
			}
			else
			{
				result= tts.setLanguage(Locale.US);//set Language US
			}
			// Test for data files (missing or corrupt) or an unsupported language.
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				// This is only reported; later speak calls are not blocked.
				Toast.makeText(this, "Language not supported", Toast.LENGTH_LONG).show();
				Log.e("TTS", "Language is not supported");
			}
		} else {
			// Initialization failed.
			Log.e("TTS", "Initilization Failed");
		}
	}

	/** called when activity is destroyed */
	@Override
	public void onDestroy() 
	{
		// Stopping and then shutting down releases the speech engine before the activity is torn
		// down.
		if (tts != null)//txt is not Null
		{
			tts.stop();//txt stop
			tts.shutdown();//txt shutdown
		}
		super.onDestroy();
	}
	/** Ignores key presses, so keys such as back do not close the popup. */
	public boolean onKeyDown(int keyCode, KeyEvent msg) 
	{
		return false;
	}
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.closeButton:// closeButton button.
				// Closing moves on to the next queued popup. messageData is cleared and then
				// refilled from the last row SMSPopup returns. If a row exists, a new popup is
				// started for it as this one finishes.
				messageData = null;//messageData null
				getDBRecord();//get record from data base.
				finish();
				if (messageData != null)//messageData is not null
				{
					Intent nextPopupIntent = new Intent(DisplayMessagePopup.this,
							DisplayMessagePopup.class);//alertPopupIntent
					nextPopupIntent.putExtra("MessageRow", messageData);//Extra
					startActivity(nextPopupIntent);
				}
				// Set on every close, whether or not another popup follows.
				Constant.insertPopupCheckerValue(true);// inserting popupCheckerValue to Constant.
				break;
			case R.id.speakButton:// speakButton
				// code for speaking string
				String textToSpeak = "Message From "//set text
						+ nameText.getText().toString() + " " + messageData.body;
				// convert TTS method to speak
				if (textToSpeak != null && textToSpeak.length() > 0) 
				{
					tts.speak(textToSpeak, TextToSpeech.QUEUE_ADD, null);
				}
				break;
				
			case R.id.replyButton:// replyButton button.
				Intent messageIntent = new Intent(DisplayMessagePopup.this,
						MessageInboxDetail.class); 
				messageIntent.putExtra("MessageRow", messageData);
				startActivity(messageIntent);
				
				break;
			case R.id.forwardButton:// forwardButton button.
				Intent messageIntentForward= new Intent(DisplayMessagePopup.this,
						SmsInForward.class); 
				// Forward sends only the body String under "MessageRow", while reply sends the
				// whole MessageData under the same key.
				messageIntentForward.putExtra("MessageRow", messageData.body);
				startActivity(messageIntentForward);
				
				break;
			case R.id.outcomPictureImgView:// outcomPictureImgView ImageView
				
				// getDrawable returns null when no picture was set on this view.
				Drawable image=outcomPictureImgView.getDrawable();//get drawable to outcomPictureImgView.
				displayImagePopup(image);//call displayImagePopup method
				
				break;
		}
	}
	/** popup for display selected Image from outcomPictureImgView. */
	private void displayImagePopup(Drawable image)
	{
		//set view.
		final Dialog dialog = new Dialog(DisplayMessagePopup.this,R.style.CustomStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back and touches outside do not close the image; only its close button does.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.imagepopup);
		
		ImageView imageView=(ImageView)dialog.findViewById(R.id.imageView);
		imageView.setImageDrawable(image);
		
		Button closeButton=(Button)dialog.findViewById(R.id.closeButton);
		
		closeButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				dialog.cancel();//cancel  popup window.
			}
		});
		dialog.show();
	}
	private void getDBRecord() 
	{
		DBHelper myDbHelper = new DBHelper(this);//set up data base.

		try {
			myDbHelper.createDataBase();//create data base
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		myDbHelper.openDataBase();//open data base.
		SQLiteDatabase db = myDbHelper.getReadableDatabase();//database read to object

		// get cursor from Database.
		Cursor c = null;
		try {
			// No selection and no ordering: all remaining popup rows, in whatever order the
			// database returns them.
			c = db.query("SMSPopup", null, null, null, null, null, null);

		} catch (Exception e) {
		}
		if (c != null) {
			if (c.getCount() > 0) {
				final int id = c.getColumnIndex("id");//id column
				final int address = c.getColumnIndex("address");//address column
				final int person = c.getColumnIndex("person");//person column
				final int date = c.getColumnIndex("date");//date column
				final int body = c.getColumnIndex("body");//body column
				final int typeId = c.getColumnIndex("type");//typeId column
				final int counter = c.getColumnIndex("counter");//counter column
				final int thread_id = c.getColumnIndex("thread_id");//thread_id column
				final int read = c.getColumnIndex("read");//read column
				final int ContactID = c.getColumnIndex("ContactID");//ContactID column
				final int error_codeString = c.getColumnIndex("error_codeString");//error_codeString column

				try {
					if (c.getCount() > 0) 
					{
						// read the last stored popup record
						c.moveToPosition(c.getCount() - 1);

						messageData = new MessageData(c.getInt(id),//get value from database
								c.getString(address),//get value from database
								c.getString(person),//get value from database
								c.getString(date),//get value from database
								c.getString(body),//get value from database
								c.getString(typeId),//get value from database
								c.getString(counter),//get value from database
								Long.valueOf(c.getString(thread_id)),//get value from database
								c.getInt(read),//get value from database
								c.getString(ContactID),//get value from database
								c.getString(error_codeString));//get value from database
					}

				} catch (Exception e) {
				}
			}
		}
		if (c != null) {
			c.close();
		}
		myDbHelper.close();
	}

	

}
