/*
 * Lets the user pick phone contacts and returns the chosen numbers and names to the calling
 * activity. onResume shows a progress dialog and starts a worker thread whose run() does two
 * things in order: it loads a map of phone number to image name from the local ContactImage table,
 * then it reads every phone row from the contacts provider. The handler then dismisses the dialog
 * and shows the list on the main thread. Typing in the search box filters the adapter. Tapping a
 * row returns that one contact, Save returns every row marked selected, and Cancel returns result
 * code 0.
 */
package com.Sellerex.Messaging.SMS.Free;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.Sellerex.Messaging.SMS.Free.adapter.PhoneBookAdapter;
import com.Sellerex.Messaging.SMS.Free.constant.Constant;
import com.Sellerex.Messaging.SMS.Free.data.PhoneAddressBookData;
import com.Sellerex.Messaging.SMS.Free.db.DBHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class AndroidContactsSelector extends Activity implements
		TextWatcher, OnItemClickListener, OnClickListener, Runnable {

	final String LOG_TAG = "PocketMagic";

	SimpleCursorAdapter adapter;

	Cursor managedCursor;

	/**
	 * Static, so it is shared by all instances and kept between calls: getContacts fills it with
	 * number to contact id, and it is never cleared.
	 */
	private static HashMap<String, String> contactsPic = new HashMap<String, String>();

	private ProgressDialog prog = null;
	private ArrayList<PhoneAddressBookData> arrayList = new ArrayList<PhoneAddressBookData>();

	private SharedPreferences settingPreference = null;
	private TextView headerTxtView;
	private String getContact;

	private Typeface externalFont;
	private String contact;
	private Button cancelButton, saveButton;

	ListView contactListView;
	EditText searchEditText;
	private PhoneBookAdapter phoneAdapter;
	/**
	 * Parallel to nameArrayList: entry i of each comes from the same contact, and both are sent
	 * back as the SelectedNumber and SelectedName extras.
	 */
	private ArrayList<String>numberArrayList = new ArrayList<String>();  
	private ArrayList<String>nameArrayList = new ArrayList<String>(); 
	/**
	 * Static map of phone number to image name, written by run on the worker thread before
	 * getContactsList reads it through getGalleryPic.
	 */
	private static HashMap<String, String> contactImageGallery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(LOG_TAG, "onCreate called.");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_book);
		headerTxtView = (TextView) findViewById(R.id.headerTxtView);

		searchEditText = (EditText) findViewById(R.id.searchEditText);
		contactListView = (ListView) findViewById(R.id.contactListView);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		saveButton = (Button) findViewById(R.id.saveButton);
		settingPreference = getSharedPreferences(Constant.SETTING_PREFERENCE,
				Context.MODE_PRIVATE);
		externalFont = Typeface.createFromAsset(getAssets(),
				"fonts/me_quran_volt_newmet.ttf");

		if (settingPreference.getString(Constant.SETTING_LANGUAGE_KEY,
				Constant.DEFAULT_LANGUAGE) != null) {
			if (settingPreference.getString(Constant.SETTING_LANGUAGE_KEY,
					Constant.DEFAULT_LANGUAGE).equals("Arabic")) {
				headerTxtView.setTypeface(externalFont);
				searchEditText.setTypeface(externalFont);
			}
			String packageName = this.getPackageName();
			int resId = 0;
			// The resource name is the stored language plus a suffix, so with "Arabic" stored this
			// looks up the string named Arabic_contact_list. Each language value needs all three
			// strings defined.
			String resourceName = "" + settingPreference.getString(
					Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					+ "_contact_list";
			resId = this.getResources().getIdentifier(resourceName, "string",
					packageName);
			contact = this.getString(resId);

			headerTxtView.setText(contact);
			resourceName = "" + settingPreference.getString(
					Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					+ "_search";
			resId = this.getResources().getIdentifier(resourceName, "string",
					packageName);
			searchEditText.setHint(this.getString(resId));

			resourceName = "" + settingPreference.getString(
					Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					+ "_getContact";
			resId = this.getResources().getIdentifier(resourceName, "string",
					packageName);
			getContact = this.getString(resId);

		}
		// The listeners are attached only after all views are found, because the callbacks use
		// these fields.
		contactListView.setTextFilterEnabled(true);
		searchEditText.addTextChangedListener(this);
		contactListView.setOnItemClickListener(this);
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();

		arrayList.clear();

		// The dialog is indeterminate and cannot be cancelled, so it stays up until the handler
		// dismisses it or the screen pauses. contact and getContact are still null when the language
		// setting is null.
		prog = ProgressDialog.show(this, contact, getContact, true, false);

		// Contact and database queries run off the main thread, and the result goes back through
		// the handler.
		Thread currentThread = new Thread(this);
		currentThread.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The next resume shows a new dialog and loads again.
		prog.dismiss();
	}

	@Override
	public void run() {
		// onResume clears arrayList just before it starts this thread, so each resume loads the
		// data again.
		if (arrayList.size() == 0) {
			// This must run first, because getContactsList calls getGalleryPic, which reads
			// contactImageGallery.
			contactImageGallery = getDBPersonPic(this);
			arrayList = getContactsList(this, "");
		}
		// arrayList is replaced on this worker thread. It is only read on the main thread after
		// this message arrives, in handleMessage.
		handler.sendEmptyMessage(0);
	}

	public static ArrayList<PhoneAddressBookData> getContactsList(Context ctx,
			String filter) {

		ArrayList<PhoneAddressBookData> tmpList = new ArrayList<PhoneAddressBookData>();
		String sel = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?";
		// The filter is wrapped in SQL LIKE wildcards, so "an" becomes "%an%" and matches "Dana".
		// The empty string gives "%%", which matches every row whose name is not null.
		String[] selArgs = new String[] { "%" + filter + "%" };
		Cursor phones = ctx.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, sel,
				selArgs, null);
		// The cursor has one row per phone number, not per person, so a contact with two numbers
		// gives two list entries.
		while (phones.moveToNext()) {
			String name = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phoneNumber = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			
			 // A null image name here is what makes the contact's id get stored below. Otherwise
			 // only the gallery image name is kept.
			 String contactImageName=getGalleryPic(phoneNumber); 
			 
			 // Only contacts without a stored gallery image need their id
			 String contactId=null;
			 if(contactImageName==null)
			 {
				 contactId = phones
							.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
			 }
			 PhoneAddressBookData con =  new PhoneAddressBookData(contactId,name,phoneNumber, contactImageName);
			 tmpList.add(con);
		}
		phones.close();
		return tmpList;
	}

	/**
	 * Builds a map of number to display name and records number to contact id in contactsPic. When
	 * two rows share a number, the later row replaces both values.
	 */
	public static HashMap<String, String> getContacts(Context ctx, String filter) {
		HashMap<String, String> contacts = new HashMap<String, String>();
		String sel = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?";
		String[] selArgs = new String[] { "%" + filter + "%" };
		Cursor phones = ctx.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, sel, selArgs, null);
		while (phones.moveToNext()) {
			String contactId = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
			String name = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phoneNumber = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

			contacts.put(phoneNumber, name);
			contactsPic.put(phoneNumber, contactId);
		}
		phones.close();
		return contacts;
	}

	/**
	 * Returns the live shared map itself, so later getContacts calls change what callers already
	 * hold.
	 */
	public static HashMap<String, String> getContactsPic() {
		return contactsPic;
	}

	
	/**
	 * This function will get the image link from the database
	 * @param ctx
	 * @return
	 */
	public static HashMap<String, String> getDBPersonPic(Context ctx) {

		HashMap<String, String> contactImage = new HashMap<String, String>();

		DBHelper myDbHelper = new DBHelper(ctx);
		try {
			// An IOException here is rethrown as an Error, which ends the load instead of
			// returning an empty map.
			myDbHelper.createDataBase();

		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		myDbHelper.openDataBase();
		SQLiteDatabase db = myDbHelper.getReadableDatabase();
		Cursor cursor = null;

		try
		{
			// If the query throws, the exception is swallowed and cursor stays null, so the method
			// returns an empty map.
			cursor = db.query("ContactImage", null, null, null,
					null, null, null);
		}catch(Exception e)
		{
			
		}

		if (cursor != null && cursor.getCount() > 0) {
			int addressIdColumn = cursor.getColumnIndex("AddressId");
			int imageNameColumn = cursor.getColumnIndex("ImageName");
			try {
				// If a read fails, the exception stops the loop, but the entries already put are
				// kept and returned.
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					contactImage.put(cursor.getString(addressIdColumn),
							cursor.getString(imageNameColumn));
				}
			} catch (Exception e) {

			}

		}
		if (cursor != null) {
			cursor.close();
		}
		myDbHelper.close();
		return contactImage;
	}

	/**
	 * Matches on the exact number string as the contacts provider gives it, so differently
	 * formatted numbers do not match. Returns null when there is no entry.
	 */
	private static String getGalleryPic(String number) {
		String imageName = null;
		if (!contactImageGallery.isEmpty()) {
			if (contactImageGallery.containsKey(number)) {
				imageName = contactImageGallery.get(number);
			}
		}
		return imageName;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(LOG_TAG, "onDestroy called.");
		searchEditText.removeTextChangedListener(this);
	}

	/**
	 * The handler is created while the activity is built on the main thread, so it is bound to the
	 * main looper and handleMessage may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			prog.dismiss();

			phoneAdapter = new PhoneBookAdapter(
					AndroidContactsSelector.this,
					R.layout.phone_address_book_adapter, arrayList);
			contactListView.setFastScrollEnabled(true);
			contactListView.setAdapter(phoneAdapter);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {

        // The index is used directly into arrayList. The lists may already hold entries added
        // earlier, which are returned with this one.
        numberArrayList.add(arrayList.get(index).number);
        nameArrayList.add(arrayList.get(index).name);

        Intent returnIntent=new Intent();  
        returnIntent.putExtra("SelectedNumber",numberArrayList);  
        returnIntent.putExtra("SelectedName",nameArrayList);  
        // Result code 1 means numbers were chosen. Save uses the same code.
        setResult(1,returnIntent);  
        finish();
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The adapter is null until the handler runs, so anything typed before the list loads does
		// not filter it.
		if (phoneAdapter != null) {
			// Filter.filter runs asynchronously, and the adapter updates itself once filtering
			// ends.
			phoneAdapter.getFilter().filter(s);
			contactListView.setAdapter(phoneAdapter);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancelButton:
			Intent returnIntent1 = new Intent();  
	        // Only the number extra is set, as an empty string, and no name extra is sent.
	        returnIntent1.putExtra("SelectedNumber","");  
	        setResult(0,returnIntent1);  
	        finish();
			break;

		case R.id.saveButton:
			// Collects every row whose isSelected flag is set, in list order, into the two
			// parallel lists.
			for (int i = 0; i < arrayList.size(); i++) {
				PhoneAddressBookData contactData = arrayList.get(i);
				if (contactData.isSelected()) {
					numberArrayList.add(contactData.number);
			        nameArrayList.add(contactData.name);
				}
			}
			
			// With nothing selected, the activity stays open and no result is set.
			if (numberArrayList.size()>0)
			{
				 
		        Intent returnIntent2 = new Intent();
		        returnIntent2.putExtra("SelectedNumber",numberArrayList);  
		        returnIntent2.putExtra("SelectedName",nameArrayList);  
		        setResult(1,returnIntent2);  
		        finish();
			}
			break;

		}
	}

	 
}
