/*
 * Shows one text message received as a serialized MessageData extra "MessageRow", with its sender,
 * body, date and a contact picture, and offers reply, forward, delete and picture editing.
 * onCreate reads the language setting and looks up string resources named "<language>_<suffix>" to
 * label buttons and dialogs, then marks an unread message read on a worker thread. onResume
 * rebuilds the address-to-picture map and picks an asset image or the system contact photo. Delete
 * asks for confirmation, shows a progress dialog, removes the row on a thread, then posts back
 * through mHandler to dismiss the dialog, show a toast and finish.
 */
package com.Sellerex.Messaging.SMS.Free.folder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Contacts;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Sellerex.Messaging.SMS.Free.AndroidContactsSelector;
import com.Sellerex.Messaging.SMS.Free.ContactImageGallery.ContactGalleryView;
import com.Sellerex.Messaging.SMS.Free.MessageInboxDetail;
import com.Sellerex.Messaging.SMS.Free.R;
import com.Sellerex.Messaging.SMS.Free.constant.Constant;
import com.Sellerex.Messaging.SMS.Free.data.MessageData;
import com.Sellerex.Messaging.SMS.Free.urduKeyboard.TextSearcher;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * One onClick dispatches by view id for the five views registered at the end of onCreate.
 */
public class SmsInBoxDetail extends Activity implements View.OnClickListener {

	private Button replyButton;
	private Button deleteButton;
	private Button forwardButton;
	private TextView topNumber;
	private TextView lowerNumber;
	private TextView incomingMessageBody;
	private TextView dateTextView;
	private MessageData messageData;
	private TextSearcher textSearcher;
	private SharedPreferences settingPreference;
	/**
	 * Twelve-hour time, then month and day, with no year: in an English locale, a timestamp at
	 * 14:05 on March 3 shows as "02:05 PM ,Mar 03".
	 */
	private DateFormat formatter = new SimpleDateFormat("hh:mm a ,MMM dd");

	private ImageView editButton;

	/**
	 * Maps a sender address to an image file name under the assets folder "ContactImage/"; it is
	 * filled in onResume, so getGalleryPic must not run earlier.
	 */
	private HashMap<String, String> contactImageGallery;
	private ImageView incomPictureImgView;
	private Typeface externalFont;
	/**
	 * The same id must be used by showDialog, onCreateDialog and dismissDialog.
	 */
	final static private int DIALOG_PLEASE_WAIT = 2;
	/**
	 * Created when the activity is constructed on the main thread, so runnables posted from the
	 * delete thread run on the main thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * These are set only inside the language block of onCreate; if that block is skipped they stay
	 * null.
	 */
	private String optDel;
	private String cancelTxt;
	private String delTxt;
	private String successTxt;
	private String waitTxt;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sms_inbox_detail);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// The key "MessageRow" is also the key this class uses when it passes the message on
			// to reply and forward screens.
			messageData = (MessageData) extras
					.getSerializable("MessageRow");
		}

		settingPreference = getSharedPreferences(Constant.SETTING_PREFERENCE,
				Context.MODE_PRIVATE);

		externalFont = Typeface.createFromAsset(getAssets(),
				"fonts/me_quran_volt_newmet.ttf");

		topNumber = (TextView) findViewById(R.id.topNumber);

		lowerNumber = (TextView) findViewById(R.id.lowerNumber);

		incomingMessageBody = (TextView) findViewById(R.id.incomingMessageBody);

		dateTextView = (TextView) findViewById(R.id.dateTextView);

		replyButton = (Button) findViewById(R.id.replyButton);

		deleteButton = (Button) findViewById(R.id.deleteButton);

		forwardButton = (Button) findViewById(R.id.forwardButton);

		editButton = (ImageView) findViewById(R.id.editButton);

		incomPictureImgView = (ImageView) findViewById(R.id.incomPictureImgView);

		// Null only if the stored value or the default is null; then labels keep their layout text
		// and the dialog strings stay null.
		if (settingPreference.getString(Constant.SETTING_LANGUAGE_KEY,
				Constant.DEFAULT_LANGUAGE) != null) {

			// Only the three buttons get the asset font; other text keeps the default typeface.
			if (settingPreference.getString(Constant.SETTING_LANGUAGE_KEY,
					Constant.DEFAULT_LANGUAGE).equals("Arabic")) {
				replyButton.setTypeface(externalFont);
				deleteButton.setTypeface(externalFont);
				forwardButton.setTypeface(externalFont);
			}
			String packageName = getPackageName();
			// For a setting of "Arabic" this looks up the string resource "Arabic_reply"; if none
			// exists, getIdentifier returns 0 and getString(0) throws Resources.NotFoundException.
			String buttonKey = settingPreference.getString(
					Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					+ "_reply";
			replyButton.setText(getString(getResources().getIdentifier(
					buttonKey, "string", packageName)));

			buttonKey = settingPreference.getString(
					Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					+ "_delete";
			deleteButton.setText(getString(getResources().getIdentifier(
					buttonKey, "string", packageName)));

			buttonKey = settingPreference.getString(
					Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					+ "_forward_txt";
			forwardButton.setText(getString(getResources().getIdentifier(
					buttonKey, "string", packageName)));

			buttonKey = settingPreference.getString(
					Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					+ "_delete";
			// The delete confirmation reuses the button's "_delete" text as both its title and its
			// positive button.
			delTxt = getString(getResources().getIdentifier(buttonKey, "string",
					packageName));

			buttonKey = settingPreference.getString(
					Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					+ "_option_delete";
			optDel = getString(getResources().getIdentifier(buttonKey,
					"string", packageName));
			buttonKey = settingPreference.getString(
					Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					+ "_cancel";
			cancelTxt = getString(getResources().getIdentifier(buttonKey,
					"string", packageName));

			buttonKey = settingPreference.getString(
					Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					+ "_success_deleted";
			successTxt = getString(getResources().getIdentifier(buttonKey,
					"string", packageName));

			buttonKey = settingPreference.getString(
					Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					+ "_wating";
			waitTxt = getString(getResources().getIdentifier(buttonKey,
					"string", packageName));

			buttonKey = settingPreference.getString(
					Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					+ "_success_deleted";
			successTxt = getString(getResources().getIdentifier(buttonKey,
					"string", packageName));

		}

		// A read value of 0 means unread; the provider update runs off the main thread.
		if (messageData.read == 0) {
			// marked message as read
			markReadInBackground();
		}
		// A known person is shown on top with the number below; with no person the number goes on
		// top; with neither, reply is disabled because there is no address to answer.
		if (messageData.person != null) {
			topNumber.setText(messageData.person);
			lowerNumber.setText(messageData.address);
		} else {
			if (messageData.address != null) {
				topNumber.setText(messageData.address);
			} else {
				replyButton.setEnabled(false);
			}
		}
		// text searcher
		textSearcher = new TextSearcher(this, true);
		// The image view passed here is the one whose current drawable a click later enlarges in a
		// popup.
		textSearcher.setText(messageData.body, messageData.body,
				incomingMessageBody, incomPictureImgView);

		if (messageData.date != null) {
			Calendar calendar = java.util.Calendar.getInstance();
			// The date is epoch milliseconds stored as text; a non-numeric value makes
			// Long.valueOf throw NumberFormatException.
			calendar.setTimeInMillis(Long.valueOf(messageData.date));

			dateTextView.setText(formatter.format(calendar.getTime()));
		}

		// button clicking
		replyButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		incomPictureImgView.setOnClickListener(this);
	}

	/**
	 * Starts a thread that prepares its own Looper and calls markRead; myHandler is bound to the
	 * calling thread, so the posted runnable, which is empty, would run there.
	 */
	private void markReadInBackground() {

		final Handler myHandler = new Handler();

		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				markRead();
				myHandler.post(new Runnable() {
					public void run() {
						// ... here we can update view
					}
				});
			}
		}).start();
	}

	public void markRead() {
		try {
			Thread.sleep(0);

			ContentValues markRead = new ContentValues();
			markRead.put("read", 1);
			getContentResolver().update(
					Uri.parse("content://sms/" + messageData.id), markRead,
					null, null);

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// search for contact gallery info
		// Rebuilt on every resume so a picture chosen in ContactGalleryView shows when returning
		// here.
		contactImageGallery = AndroidContactsSelector
				.getDBPersonPic(this);

		// Picture priority: an asset image mapped to the address, then the system contact photo
		// for ContactID, otherwise editButton keeps its layout look.
		if (messageData != null && messageData.address != null) {
			String imageName = getGalleryPic(messageData.address);
			if (imageName != null) {
				editButton.setBackgroundDrawable(null);
				AssetManager assetSecond = getAssets();
				try {
					// On IOException the error is only logged, leaving editButton with its
					// background already cleared and no image.
					InputStream ims = assetSecond.open("ContactImage/" + imageName);
					Bitmap bitmap = BitmapFactory.decodeStream(ims);
					ims.close();
					editButton.setImageBitmap(bitmap);

				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				if (messageData.ContactID != null) {
					editButton.setBackgroundDrawable(null);
					Uri uri = ContentUris.withAppendedId(
							Contacts.People.CONTENT_URI,
							Long.valueOf(messageData.ContactID));
					// If the contact has no photo, the default_stranger_head drawable is returned
					// instead.
					Bitmap photoAsBitmap = Contacts.People.loadContactPhoto(
							this, uri, R.drawable.default_stranger_head, null);
					editButton.setImageBitmap(photoAsBitmap);
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Returns null when the map is empty or lacks the address; keys must match exactly, so "+123"
	 * and "123" are different senders.
	 */
	private String getGalleryPic(String address) {
		String imageName = null;
		if (!contactImageGallery.isEmpty()) {

			if (contactImageGallery.containsKey(address)) {
				imageName = contactImageGallery.get(address);
			}
		}
		return imageName;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editButton:
			Intent editImageMessage = new Intent(SmsInBoxDetail.this,
					ContactGalleryView.class);
			// The picture editor receives the whole MessageData under "ImageInfo".
			editImageMessage.putExtra("ImageInfo", messageData);
			startActivity(editImageMessage);
			break;

		case R.id.replyButton:

			Intent messageIntent = new Intent(SmsInBoxDetail.this,
					MessageInboxDetail.class);
			messageIntent.putExtra("MessageRow", messageData);
			startActivity(messageIntent);
			break;

		case R.id.forwardButton:
			// forward message to friend or any contact
			Intent messageIntentForward = new Intent(SmsInBoxDetail.this,
					SmsInForward.class);
			// Unlike reply, which passes the MessageData object, forward passes only the body
			// string under the same key.
			messageIntentForward.putExtra("MessageRow", messageData.body);
			startActivity(messageIntentForward);
			break;

		case R.id.incomPictureImgView:
			Drawable drawable = incomPictureImgView.getDrawable();
			displayImagePopup(drawable);
			break;

		case R.id.deleteButton:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					SmsInBoxDetail.this);
			builder.setTitle(delTxt);
			builder.setMessage(optDel);
			builder.setPositiveButton(delTxt,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The progress dialog is shown before the delete thread starts and is
							// closed only by mUpdateMessage.
							showDialog(DIALOG_PLEASE_WAIT);
							deleteMessage();
						}
					});
			builder.setNegativeButton(cancelTxt,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// nothing for this one.
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
	
			break;
		default:
			break;
		}
	}

	/**
	 * The popup is not cancelable, so the back key and outside touches do nothing; only the close
	 * button dismisses it.
	 */
	private void displayImagePopup(Drawable drawable) {
		final Dialog dialog = new Dialog(SmsInBoxDetail.this,
				R.style.CustomStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.imagepopup);
		ImageView imageView = (ImageView) dialog.findViewById(R.id.imageView);
		imageView.setImageDrawable(drawable);

		Button closeButton = (Button) dialog.findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	private void deleteMessage() {
		// The provider delete runs off the main thread; the follow-up is posted to mHandler
		// because dialogs, toasts and finish must run on the main thread.
		Thread methodsThread = new Thread() {
			public void run() {
				deleteAllMessage();
				mHandler.post(mUpdateMessage);
			}
		};
		methodsThread.start();
	}

	/**
	 * After the row is gone the activity finishes, so the screen never shows a deleted message.
	 */
	final Runnable mUpdateMessage = new Runnable() {
		public void run() {
			updateSuccess();
		}

		private void updateSuccess() {
			dismissDialog(DIALOG_PLEASE_WAIT);
			Toast.makeText(getApplicationContext(), successTxt,
					Toast.LENGTH_LONG).show();
			finish();
		}
	};

	private void deleteAllMessage() {
		// delete this message
		Uri uri = Uri.parse("content://sms/" + messageData.id);
		// Deletes by id alone, with no selection or arguments.
		getContentResolver().delete(uri, null, null);

	}

	/**
	 * showDialog calls this once per id and reuses the dialog afterward, so waitTxt is read when
	 * it is first shown. An unknown id yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_PLEASE_WAIT:
			dialog = new ProgressDialog(this); {
			((ProgressDialog) dialog).setMessage(waitTxt);
			((ProgressDialog) dialog).setCancelable(false);
			break;
		}
		default:
			dialog = null;
		}
		return dialog;
	}
}
