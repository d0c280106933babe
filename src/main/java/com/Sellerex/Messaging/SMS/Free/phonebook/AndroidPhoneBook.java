package com.Sellerex.Messaging.SMS.Free.phonebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Sellerex.Messaging.SMS.Free.AndroidContactsSelector;
import com.Sellerex.Messaging.SMS.Free.R;
import com.Sellerex.Messaging.SMS.Free.adapter.AndroidPhoneBookAdapter;
import com.Sellerex.Messaging.SMS.Free.constant.Constant;
import com.Sellerex.Messaging.SMS.Free.data.PhoneAddressBookData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * class AndroidPhoneBook to display contact list from phone.
 */

public class AndroidPhoneBook extends Activity implements TextWatcher, AdapterView.OnItemClickListener,
		View.OnClickListener, Runnable
{
	private final String LOG_TAG = "PocketMagic";
	private SharedPreferences settingPreference;// settingPreference
	
	private TextView headerTxtView;// headerTxtView
	private EditText searchEditText;// searchEditText
	private ListView contactListView;// contactListView
	private Button cancelButton,saveButton;// cancelButton,saveButton
	private ProgressDialog prog = null;
	private ArrayList<PhoneAddressBookData> arrayList = new ArrayList<PhoneAddressBookData>();
	private AndroidPhoneBookAdapter phoneAdapter;
    private static HashMap<String,String> contactImageGallery; 
	private String loadingMessage;
    private String contactListTitle;
	private Typeface externalFont;//arabic font
	
	/**called when the activity is first created.*/
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate called.");
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.phone_book);// set phone_book view.
		
		headerTxtView = (TextView) findViewById(R.id.headerTxtView);//headerTxtView
		searchEditText = (EditText) findViewById(R.id.searchEditText);//searchEditText
		contactListView = (ListView) findViewById(R.id.contactListView);//contactListView
		cancelButton = (Button) findViewById(R.id.cancelButton);//cancelButton
		saveButton = (Button) findViewById(R.id.saveButton);//saveButton
		settingPreference = getSharedPreferences(Constant.SETTING_PREFERENCE, Context.MODE_PRIVATE);//settingPreference
		externalFont = Typeface.createFromAsset(getAssets(), "fonts/me_quran_volt_newmet.ttf");//arabic font
		
		// code for arabic font.
		if(settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)!=null)//not null  
		{
			if(settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE).equals("Arabic"))//arabic
			{
				headerTxtView.setTypeface(externalFont);
				searchEditText.setTypeface(externalFont);
			}
		
		    // code for set Title to top bar.
		    String packageName 		= getPackageName();
		    // For example, "Arabic" gives "Arabic_contact_list". getIdentifier returns 0 for an
		    // unknown name and getString(0) throws, so each language needs its _contact_list,
		    // _search and _getContact strings.
		    String resourceName 	= settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)+"_contact_list";
		    int id 					= getResources().getIdentifier( resourceName, "string", packageName );
		    contactListTitle 		= getString( id );
		    headerTxtView.setText(contactListTitle);
		    
		    // code for set Title to edit text.
		    resourceName 			= settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)+"_search";
		    id 						= getResources().getIdentifier( resourceName, "string", packageName );
		    String search 			= getString( id );
		    searchEditText.setHint(search);
		    
		    resourceName 			= settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)+"_getContact";
		    id 						= getResources().getIdentifier( resourceName, "string", packageName );
		    loadingMessage 			= getString( id );
		}
		
		contactListView.setTextFilterEnabled(true);// filter of search
		
		//code for call when search text change from edit text.
		searchEditText.addTextChangedListener(this);
		//code for call when listItem select from listView.
		contactListView.setOnItemClickListener(this);
		//code for cancel button call 
		cancelButton.setOnClickListener(this);
		//set save button gone.
		saveButton.setVisibility(View.GONE);
		
		settingPreference = getSharedPreferences(Constant.SETTING_PREFERENCE, Context.MODE_PRIVATE);//get setting data.
	}
	
	/** system calls this method when activity is resumed. */
	public void onResume() 
	{
		super.onResume();
		arrayList.clear();
		
		// The user cannot cancel this dialog; only the handler or a pause dismisses it. Its title and
		// message stay null when the language preference is null, because they are set only inside
		// that block.
		prog = ProgressDialog.show(AndroidPhoneBook.this, contactListTitle, loadingMessage, true,
				false);
		
		Thread thread = new Thread(this);
		thread.start();
	}
	
	/** system calls this method when activity is paused. */
	public void onPause()
	{
		super.onPause();
		// The next resume shows a new dialog and loads again.
		prog.dismiss();
	}
	
	public void run()
	{
		// onResume clears arrayList just before starting this thread, so a run started from there
		// always reloads the picture map and the contacts.
		if (arrayList.size() == 0)
		{
			// getGalleryPic reads this static map from inside the static getContacts, so the map
			// must be loaded before getContacts runs. Every instance of this screen shares it.
			contactImageGallery =  AndroidContactsSelector.getDBPersonPic(AndroidPhoneBook.this);
			arrayList = getContacts(AndroidPhoneBook.this, "");//download contact
		}
		// The handler was created on the main thread with the activity, so the dialog and list are
		// only touched there, not on this loader thread. The message code is not read.
		handler.sendEmptyMessage(0);
	}

	/**
	 * Handles the message sent from the thread that loads the contacts
	 * and shows them in the list.
	 */
	private Handler handler = new Handler()
	{
		/** Writes to messages that were received from the thread. */
		public void handleMessage(Message msg)
		{
			prog.dismiss();//dismiss progress dialog
			
			phoneAdapter =new AndroidPhoneBookAdapter(AndroidPhoneBook.this,
					R.layout.phone_address_book_adapter, arrayList);
			
			contactListView.setFastScrollEnabled(true);
			contactListView.setAdapter(phoneAdapter);
		}
	};

	/** download android contact from phone. */
	public static ArrayList<PhoneAddressBookData> getContacts(Context context ,
			String selection) 
	{
		ArrayList<PhoneAddressBookData> tmpList = new ArrayList<PhoneAddressBookData>();
		// A name matches if it contains selection anywhere. Selection is bound as an argument, not
		// spliced into the SQL text.
		String sel = ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?";
		String[] selArgs = new String[] { "%" + selection + "%" };

		ContentResolver cr = context.getContentResolver();

		// Rows come from the phone-number table, so a contact with two numbers gives two list
		// entries.
		final Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				null, sel, selArgs, null);
		while (phones.moveToNext()) 
		{
			String contactId = null;
            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // Pictures are matched on the number string exactly as the phone book stores it.
            // ContactID is filled only when no picture name is mapped and stays null otherwise.
            String contactImageName =  getGalleryPic(phoneNumber);
            if(contactImageName == null)
            {
            	contactId = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            }
			PhoneAddressBookData con = new PhoneAddressBookData( contactId, name,
					phoneNumber , contactImageName);
			tmpList.add(con);
		}
		phones.close();
		return tmpList;
	}
    private static String  getGalleryPic(final String phoneNumber)
    {
		if(!contactImageGallery.isEmpty() && contactImageGallery.containsKey(phoneNumber))
		{
		   return contactImageGallery.get(phoneNumber);
		}
        return null;
	}

	/** called when activity is destroyed */
	public void onDestroy() 
	{
		super.onDestroy();
        Log.d(LOG_TAG, "onDestroy called.");
		searchEditText.removeTextChangedListener(this);
	}

	/** Called when view with id contactListView is selected.*/
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		Intent returnIntent = new Intent();
		// The whole selected entry goes back under "SelectedNumber", so PhoneAddressBookData has
		// to be Serializable or Parcelable.
		returnIntent.putExtra("SelectedNumber", arrayList.get(position));//selected contact returned to caller
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	/** Called after the text in searchEditText has changed. */
	public void afterTextChanged(Editable s)
	{ 
		
	}

	/**
	 * Called before the text in searchEditText changes.
	 */
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
		
	}

	/**
	 * This method is called to notify you that, within s, the count characters
	 * beginning at start have just replaced old text that had length before.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// The adapter exists only after the first load finishes, so text typed before then is not
		// applied.
		if (phoneAdapter != null)
		{
			phoneAdapter.getFilter().filter(s);
			contactListView.setAdapter(phoneAdapter);
		}
	}
	
	// *************************************** implemented method of OnClickListener******************************************//
	
	/** Called when view is clicked. */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.cancelButton://cancelButton
				
				Intent returnIntent = new Intent();
				// On cancel the same key carries an empty String instead of an entry, so callers
				// must check the result code before casting.
				returnIntent.putExtra("SelectedNumber", "");//set SelectedNumber to empty
				setResult(RESULT_CANCELED, returnIntent);
				finish();
				
				break;
		}
	}
}
