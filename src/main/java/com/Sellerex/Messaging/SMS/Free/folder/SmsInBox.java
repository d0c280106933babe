/*
 * Shows the SMS messages of one folder of the device message store as a paged list with contact
 * names and pictures, and lets the user delete every message in that folder. The folder is named
 * by the launching intent. Each onResume rebuilds the adapter and starts a background Runnable
 * that reads the next ten rows of the folder, newest first. That Runnable then posts returnRes to
 * append them, or end once the last row is read, which also removes the loading footer. The fields
 * startCursor, loadingMore and arrayList carry paging state between the worker thread and the UI
 * thread. Deletion goes through a confirmation dialog, a progress dialog and a worker thread that
 * deletes rows one by one, then a handler post that closes the screen.
 */
package com.Sellerex.Messaging.SMS.Free.folder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Sellerex.Messaging.SMS.Free.AndroidContactsSelector;
import com.Sellerex.Messaging.SMS.Free.R;
import com.Sellerex.Messaging.SMS.Free.adapter.MessageListAdapter;
import com.Sellerex.Messaging.SMS.Free.constant.Constant;
import com.Sellerex.Messaging.SMS.Free.data.MessageData;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class SmsInBox extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	private String folderTxt;
	private String waitTxt;
	private String delTxt;
	private String allDelTxt;
	private String successTxt;
	private String cancelTxt;
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the progress dialog shown
	 * while messages are deleted.
	 */
	private final int DIALOG_PLEASE_WAIT = 2;
	/**
	 * Created with the activity on the main thread, so runnables posted to it from the delete
	 * thread run where dialogs and toasts can be touched.
	 */
	private Handler mHandler = new Handler();
	private SharedPreferences settingPreference;
	private TextView messageHeaderTextView;
	private ListView messageListView;
	private View footerView;
	private String folderName;
	private Button deleteButton;
	private MessageListAdapter adapter;
	private ArrayList<MessageData> arrayList;
	private TextView emptyView;
	/**
	 * Rows read per page; with 25 messages the loads cover rows 0-9, 10-19 and 20-24.
	 */
	private int itemsPerPage = 10;
	/**
	 * True while a page is loading and, once end has run, left true so the scroll listener starts
	 * no more loads.
	 */
	private boolean loadingMore = false;
	/**
	 * Position of the next unread row in the folder cursor; reset to 0 on each onResume and
	 * advanced once per row taken.
	 */
	private int startCursor = 0;
	/**
	 * Phone number to contact picture key, filled in onCreate; consulted only when no gallery
	 * picture exists for the number.
	 */
	private HashMap<String, String> contactsPic = new HashMap<String, String>();
	/**
	 * Phone number to gallery picture, reloaded on each onResume and preferred over contactsPic.
	 */
	private HashMap<String, String> contactImageGallery;
	/**
	 * Cleared when the scroll listener starts a load, so onResume does not start a second load of
	 * the same first page.
	 */
	private boolean checkLoading = true;
	private Typeface font;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.sms_inbox);
        LinearLayout layout = (LinearLayout)findViewById(R.id.adlayout);
		// Adds a banner ad to the adlayout container and starts loading it.
		AdView ad = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		layout.addView(ad);
		AdRequest request = new AdRequest();
		ad.loadAd(request);
        // Holds the chosen language, read below to pick every localized string.
        settingPreference = getSharedPreferences(Constant.SETTING_PREFERENCE,Context.MODE_PRIVATE);
        
        font = Typeface.createFromAsset(getAssets(), "fonts/me_quran_volt_newmet.ttf");
        
        messageHeaderTextView = (TextView)findViewById(R.id.messageHeaderTextView);
        messageListView = (ListView)findViewById(R.id.messageListView);
        deleteButton = (Button)findViewById(R.id.deleteButton);
        emptyView = (TextView)findViewById(R.id.emptyList);
        
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
        	folderName = bundle.getString("MessageData");
        	if(folderName != null){
        		// Capitalizes the first letter, e.g. inbox becomes Inbox; needs a name of at least
        		// one character, and is replaced below when a language is set.
        		folderTxt = folderName.substring(0, 1).toUpperCase() + folderName.substring(1);
        		// Loads the contacts so getContactsPic can return the number-to-picture map used
        		// by getPersonPic.
        		AndroidContactsSelector.getContacts(this,"");
        		contactsPic = AndroidContactsSelector.getContactsPic();//get contact name & pic
        		
        	}
        }
        if(settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) != null){
	        if(settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE).equals("Arabic")){
	        	messageHeaderTextView.setTypeface(font);
	        }
	        
	        String packageName = getPackageName();
	        // Resource names are language plus suffix, e.g. language English and folder inbox look
	        // up English_inbox; getIdentifier returns 0 for a missing name and getString then
	        // throws, so each language needs all six strings.
	        String stringName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_" + folderName;
	        int id = getResources().getIdentifier(stringName, "string", packageName);
	        folderTxt = getString(id);
	        
	        messageHeaderTextView.setText(folderTxt);
	        
	        //Delete text
	        stringName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_delete";
	        id = getResources().getIdentifier(stringName, "string", packageName);
	        delTxt = getString(id);
	        
	        //All delete text
	        stringName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_all_delete";
	        id = getResources().getIdentifier(stringName, "string", packageName);
	        allDelTxt = getString(id);
	        
	        //Cancel text
	        stringName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_cancel";
	        id = getResources().getIdentifier(stringName, "string", packageName);
	        cancelTxt = getString(id);
	        
	        //Success delete text
	        stringName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_success_deleted";
	        id = getResources().getIdentifier(stringName, "string", packageName);
	        successTxt = getString(id);
	        
	        //Wait text
	        stringName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) + "_wating";
	        id = getResources().getIdentifier(stringName, "string", packageName);
	        waitTxt = getString(id);
        }
        
        messageListView.setOnItemClickListener(this);
        deleteButton.setOnClickListener(this);
    }
    
    /**
     * Looks the number up through PhoneLookup and returns the first match's display name, or null
     * when no contact matches.
     */
    private String getContactByAddr(String address){
    	String name = null;
    	Uri personUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, address);
    	Cursor cur = getContentResolver().query(personUri,
    	        new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
    	if (cur.moveToFirst()) {
    	    int nameIdx = cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
    	    name = cur.getString(nameIdx);
    	}
    	cur.close();
    	return name;
    }
    
    /**
     * Returns null when the number has no entry; an empty map short-circuits before the key
     * lookup.
     */
    private String getPersonPic(String phoneNumber){
		if(contactsPic.isEmpty() || !contactsPic.containsKey(phoneNumber)){
			return null;
		}else{
			return contactsPic.get(phoneNumber);
		}
	}
    
    /**
     * Same lookup against the gallery map, which onResume must have set before any page loads.
     */
    private String getGalleryPic(String phoneNumber){
		if(contactImageGallery.isEmpty() || !contactImageGallery.containsKey(phoneNumber)){
			return null;
		}else{
			return contactImageGallery.get(phoneNumber);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent messageIntent = new Intent(this,SmsInBoxDetail.class);
		messageIntent.putExtra("MessageRow", adapter.getItem(position));
		startActivity(messageIntent);
		
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // Refreshes the header count each time the screen comes back, so it reflects the folder as
        // it is now.
        getMessageBoxCount(folderName);
        arrayList = new ArrayList<MessageData>();
        // The previous footer is removed before a new one is inflated, so repeated resumes do not
        // stack footers.
        messageListView.removeFooterView(footerView);
        contactImageGallery = AndroidContactsSelector.getDBPersonPic(this);
        adapter = new MessageListAdapter(this, R.layout.inbox_list_adapter, arrayList);
        footerView = ((LayoutInflater)SmsInBox.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listfooter, null, false);
        // The footer is added before setAdapter, which older platform versions require, and stays
        // visible while pages load until end removes it.
        messageListView.addFooterView(footerView, null, false);
        messageListView.setAdapter(adapter);
        checkLoading = true;
        // Paging restarts from the newest message for the new adapter.
        startCursor = 0;
        
        messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			  public void onScrollStateChanged(AbsListView view, int scrollState) {
			  }

				public void onScroll(AbsListView view, int firstVisibleItem,
				    int visibleItemCount, int totalItemCount) {
							
									int lastInScreen = firstVisibleItem + visibleItemCount;
									// Loads the next page once the last visible row reaches the
									// end of the list, footer included. loadingMore, set before the
									// thread starts, keeps a second thread from starting while a page
									// is still loading.
									if((lastInScreen == totalItemCount) && !(loadingMore) )
									{

										checkLoading = false;
										loadingMore = true;
										Thread thread =  new Thread(null, loadMoreListItems);
										thread.start();
									}
							 }
			});
        
        
        // If attaching the listener has already started a load, checkLoading is false here and
        // this block is skipped; otherwise it starts the first page.
        if(checkLoading){
	        loadingMore = true;
	        Thread thread =  new Thread(null, loadMoreListItems);
	        thread.start();
        }
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
    public void onPause() {
            super.onPause();
    }
	
	private Runnable loadMoreListItems = new Runnable() {
		
		public void run() {
			loadingMore = true;
			String contactImage = null;
			MessageData contactsRow = null;
			
			
			// A fresh list per page, handed to returnRes or end on the UI thread, which copy it
			// into the adapter.
			arrayList = new ArrayList<MessageData>();
			try {
			         Thread.sleep(0);}
			catch (InterruptedException e) {}
				
				String SORT_ORDER = "date DESC";
				// The whole folder is queried newest first on every page, and only rows from
				// startCursor on are used.
				Uri uriSMSURI = Uri.parse("content://sms/" + folderName);
				Cursor cursor = getContentResolver().query(uriSMSURI, null, null, null, SORT_ORDER);
				
			 	if(cursor != null && cursor.getCount() > 0){
			 		cursor.moveToLast();
			 		
			 		int idColumn = cursor.getColumnIndex("_id");
			 		int addressColumn = cursor.getColumnIndex("address");
			 		int dateColumn = cursor.getColumnIndex("date");
			 		int bodyColumn = cursor.getColumnIndex("body");
			 		int typeColumn = cursor.getColumnIndex("type");
			 		int threadIdColumn = cursor.getColumnIndex("thread_id");
			 		int readColumn = cursor.getColumnIndex("read");
			 		int errorCodeColumn = cursor.getColumnIndex("error_code");
					try {
						int count = 0;
						// Walks from startCursor to the end but takes only the first itemsPerPage
						// rows; e.g. startCursor 10 with 25 rows takes rows 10-19 and leaves
						// startCursor at 20.
						for (int i=startCursor; i<cursor.getCount(); i++) {
							if(count<itemsPerPage){
								cursor.moveToPosition(i);
								startCursor++;
								count++;
								String person = null;
								String contactId = null;
								
								// Rows with no address get no contact name or picture lookup.
								if(cursor.getString(addressColumn) == null
										|| cursor.getString(addressColumn).length() == 0){
								}else{
									person = getContactByAddr(cursor.getString(addressColumn));
									// A gallery picture wins; only when there is none is the
									// contact picture key looked up.
									contactImage = getGalleryPic(cursor.getString(addressColumn));
									if(contactImage == null){
										contactId = getPersonPic(cursor.getString(addressColumn));
									}
								}
								contactsRow = new MessageData(cursor.getInt(idColumn),cursor.getString(addressColumn),person,
								 cursor.getString(dateColumn), cursor.getString(bodyColumn),
								 cursor.getString(typeColumn),
								 String.valueOf(-1), cursor.getLong(threadIdColumn),
								 cursor.getInt(readColumn), contactId, cursor.getString(errorCodeColumn), contactImage);
								
								arrayList.add(contactsRow);}
								
						}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
			
			
			// Once startCursor reaches the row count, e.g. 25 of 25, end runs instead of returnRes
			// and paging stops.
			if(startCursor >= cursor.getCount()){
				runOnUiThread(end);
			}
			else {
				runOnUiThread(returnRes);
			}
			cursor.close();
			}
		
	};
	
	private Runnable returnRes = new Runnable() {

		public void run()
		{
			if(arrayList != null && arrayList.size() > 0){

				for(int i=0;i<arrayList.size();i++){
					adapter.add(arrayList.get(i));
				}
			}
			arrayList.clear();
			adapter.notifyDataSetChanged();
			// Clearing the flag lets the next scroll to the bottom load the following page.
			loadingMore = false;
		}
			         
		};
		
	private Runnable end = new Runnable() {

		public void run()

		{
			if(arrayList != null && arrayList.size() > 0){

				for(int i=0;i<arrayList.size();i++){
					adapter.add(arrayList.get(i));
				}
			}
			// Nothing is left to load, so the loading footer goes.
			messageListView.removeFooterView(footerView);
			// An empty folder shows the empty view and hides the list and the delete button.
			if(adapter.getCount() == 0){
				emptyView.setVisibility(View.VISIBLE);
				messageListView.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
			}
			else{
				emptyView.setVisibility(View.GONE);
				messageListView.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
			// Left true so the scroll listener starts no further loads; the next onResume still
			// loads through its checkLoading branch.
			loadingMore = true;
			arrayList.clear();         
		}
	};
	
	/**
	 * Counts the folder's rows and appends the count to the header, e.g. Inbox(25); with no rows
	 * the header keeps the text set in onCreate.
	 */
	private void getMessageBoxCount(String boxName){
		Uri uriSMSURI = Uri.parse("content://sms/" + boxName);
        Cursor inboxCursor = getContentResolver().query(uriSMSURI, null, null, null, "_id");
        if(inboxCursor != null && inboxCursor.getCount() != 0){
        	inboxCursor.moveToLast();
        	messageHeaderTextView.setText(folderTxt + "(" + inboxCursor.getCount() + ")");
        }
        inboxCursor.close();
	}
	
	/**
	 * Asks for confirmation; cancelling just closes the dialog, confirming shows the wait dialog
	 * and starts the deletion.
	 */
	private void deleteShowDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(delTxt );
		builder.setMessage(allDelTxt);
		builder.setCancelable(false);
		builder.setPositiveButton(delTxt, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
		        	dialog.cancel();
		        	showDialog(DIALOG_PLEASE_WAIT);
		        	deleteMessage();
		        }
		});
		builder.setNegativeButton(cancelTxt, new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int id) {
				 dialog.cancel();
			}
		});

		builder.show();
		
	}
	
	//Delete message from mobile database
	private void deleteMessage(){
		// Deletion runs off the main thread; the success runnable is posted back through mHandler
		// once deleteAllMessage returns.
		Thread t = new Thread() {
			public void run() {
				deleteAllMessage();
				mHandler.post(mUpdateMessage);
			}
		};
		t.start();
	}
	
	private void deleteAllMessage(){
		Uri uriSMSURI = Uri.parse("content://sms/" + folderName);
		Cursor cursor = getContentResolver().query(uriSMSURI, null, null, null, "_id");
		if(cursor != null){
			cursor.moveToFirst();
			try {
				for (boolean hasData = cursor.moveToFirst(); hasData; hasData = cursor.moveToNext()) {
					int idColumn = cursor.getColumnIndex("_id");
					uriSMSURI = Uri.parse("content://sms/" + Long.valueOf(cursor.getString(idColumn)));
					getContentResolver().delete(uriSMSURI, null, null);
				}
			} catch (Exception e) {
			}
			cursor.close();
		}
	}

	/**
	 * Closes the wait dialog, shows the success text and finishes the activity, even if deletion
	 * stopped early.
	 */
	final Runnable mUpdateMessage = new Runnable() {
		public void run() {
			updateSuccess();
		}
		private void updateSuccess() {
			dismissDialog(DIALOG_PLEASE_WAIT);
			Toast.makeText(getApplicationContext(),successTxt, Toast.LENGTH_LONG).show();
			finish();
		}
	};
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_PLEASE_WAIT:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(waitTxt);
			((ProgressDialog) dialog).setCancelable(false);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}
	
	@Override
	public void onClick(View v) {
		deleteShowDialog();
		
	}

}
