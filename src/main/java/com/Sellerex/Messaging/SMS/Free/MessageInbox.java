/*
 * Shows SMS conversations as a paged list that holds the newest message of each thread, with ten
 * new threads per page, read from the system SMS provider. onResume resets the paging state and
 * starts a loader thread running loadMoreListItems. That thread posts returnRes while rows remain,
 * or end once the cursor is used up. Both run on the UI thread through mHandler and move the page
 * buffer into the adapter. Scrolling to the footer loads the next page while loadingMore is false.
 * A content observer restarts paging, and a long press deletes a whole conversation on a worker
 * thread.
 */
package com.Sellerex.Messaging.SMS.Free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Sellerex.Messaging.SMS.Free.adapter.MessageListAdapter;
import com.Sellerex.Messaging.SMS.Free.constant.Constant;
import com.Sellerex.Messaging.SMS.Free.data.MessageData;
import com.Sellerex.Messaging.SMS.Free.folder.SmsInForward;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageInbox extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,
										AdapterView.OnItemLongClickListener , CompoundButton.OnCheckedChangeListener
{
	
	
	private ListView listView = null;
	private LocalYourObserver localYourObserver;
	private ContentResolver localContentResolver;
	private MessageListAdapter adapter = null;
	private Button menuButton = null , editButton = null , skipBtn = null;
	private TextView emptyView = null;
	private MessageData selectedMessage = null;
	private View footerView = null;
	/**
	 * Thread ids that have already become rows. The loader thread checks and fills it, and it is
	 * replaced with an empty map whenever paging restarts.
	 */
	private HashMap<String, String> listedThreadIds = null;
	/**
	 * Page buffer. Each loader run assigns a fresh list here and fills it, then returnRes or end
	 * copies it into the adapter and clears it.
	 */
	private ArrayList<MessageData> messageArrayList;
	/**
	 * Map from address to picture, reread in every onResume and consulted before contactsPic for
	 * each row.
	 */
	private HashMap<String, String> contactImageGallery = null;
	private int delete_id = 0 ;
	/**
	 * Id of the non-cancelable wait dialog built in onCreateDialog and shown while a conversation
	 * is deleted.
	 */
	private final int DIALOG_PLEASE_WAIT = 2;
	/**
	 * Created on the UI thread, so runnables posted here from the loader and delete threads run
	 * there and may touch views and the adapter.
	 */
	private Handler mHandler = new Handler();
	private int deleteCheck = 0;
	private Typeface externalFont;
	private SharedPreferences settingPreference = null;
	private CheckBox optionalCheckBox = null;
	private RelativeLayout tipLayout = null;
	private TextView headerTextView = null;
	//Language String
	private String successDelTxt = null,itemDelTxt = null,delTxt=null,optDelTxt=null,cancelTxt=null,
				   waitTxt = null;
	/**
	 * Map from address to picture, filled once in onCreate and used only when contactImageGallery
	 * has no entry for the address.
	 */
	private HashMap<String, String> contactsPic = new HashMap<String, String>();
	/**
	 * Number of new conversations per page, not the number of provider rows scanned.
	 */
	private int itemsPerPage = 10;
	//For loading more message
	private boolean loadingMore = false;
	/**
	 * Cursor position where the next page starts scanning. It grows by one for every row looked
	 * at, whether listed or skipped.
	 */
	private int startCursor = 0;
	/**
	 * Reset to true in each onResume; it decides whether onResume starts the first loader itself.
	 */
	private boolean checkLoading = true;
	/**
	 * Most recent loader thread; waitLoader joins it before any reset.
	 */
	private Thread loader = null;
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	//Hide the title bar
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        
        //Banner Ad
        LinearLayout layout = (LinearLayout)findViewById(R.id.adlayout);
        AdView ad = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        layout.addView(ad);
        ad.loadAd(new AdRequest());
        
        Constant.insertUpdateScreen(true);
        listView = (ListView)findViewById(R.id.listView);
		menuButton = (Button)findViewById(R.id.menuButton);
		editButton = (Button)findViewById(R.id.editButton);
		emptyView = (TextView)findViewById(R.id.emptyList);
		headerTextView = (TextView)findViewById(R.id.headerTxtView);
		tipLayout = (RelativeLayout)findViewById(R.id.tipLayout);
		optionalCheckBox = (CheckBox)findViewById(R.id.optionalCheckBox);
		skipBtn = (Button) findViewById(R.id.skipBtn);
		
		//SetTypeFace
		settingPreference = getSharedPreferences(Constant.SETTING_PREFERENCE, MODE_PRIVATE);
		// The font is loaded every time but applied to the header, checkbox and skip button only
		// when the language is Arabic.
		externalFont = Typeface.createFromAsset(getAssets(), "fonts/me_quran_volt_newmet.ttf");
		// getString returns the default when the key is absent, so this is null only if null was
		// stored or the default is null.
		if(settingPreference.getString(Constant.SETTING_LANGUAGE_KEY,Constant.DEFAULT_LANGUAGE)!=null)
		{
			if(settingPreference.getString(Constant.SETTING_LANGUAGE_KEY,Constant.DEFAULT_LANGUAGE).equals("Arabic"))
				{
					headerTextView.setTypeface(externalFont);
					optionalCheckBox.setTypeface(externalFont);
					skipBtn.setTypeface(externalFont);
		    		}
			//Change Language
			String packageName = this.getPackageName();
			// Resource names are the stored language plus a suffix, e.g. Arabic gives
			// Arabic_title_activity_main. getIdentifier returns 0 for an unknown name and
			// getString(0) throws, so each language value needs all eight strings.
			String resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY,Constant.DEFAULT_LANGUAGE)+"_title_activity_main";
	     	int id = getResources().getIdentifier(resourceName, "string", packageName);
	     	headerTextView.setText(getString(id));
	     
	     	resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY,Constant.DEFAULT_LANGUAGE)+"_success_deleted";
	    	id = getResources().getIdentifier(resourceName, "string", packageName);
	    	successDelTxt = getString(id);
	    	
	    	resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY,Constant.DEFAULT_LANGUAGE)+"_no_item";
	    	id = getResources().getIdentifier(resourceName, "string", packageName);
	    	itemDelTxt = getString(id);
	    		 
	    	resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY,Constant.DEFAULT_LANGUAGE)+"_delete";
	    	id = getResources().getIdentifier(resourceName, "string", packageName);
	    	delTxt = getString(id);
	    	resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY,Constant.DEFAULT_LANGUAGE)+"_option_delete";
	    	id = getResources().getIdentifier(resourceName, "string", packageName);
	    	optDelTxt = getString(id);
	    	resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY,Constant.DEFAULT_LANGUAGE)+"_cancel";
	    	id = getResources().getIdentifier(resourceName, "string", packageName);
	    	cancelTxt = getString(id);
	    	resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY,Constant.DEFAULT_LANGUAGE)+"_wating";
	    	id = getResources().getIdentifier(resourceName, "string", packageName);
	    	waitTxt = getString(id);
	    
	    	resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY,Constant.DEFAULT_LANGUAGE)+"_no_share_show";
	    	id = getResources().getIdentifier(resourceName, "string", packageName);
	    	optionalCheckBox.setText(getString(id));
	    	resourceName = settingPreference.getString(Constant.SETTING_LANGUAGE_KEY,Constant.DEFAULT_LANGUAGE)+"_import_ok";
	    	id = getResources().getIdentifier(resourceName, "string", packageName);
	    	skipBtn.setText(getString(id));
		}
		// The tip overlay shows until the checkbox has stored true; bringToFront keeps it above
		// the list.
		if(!settingPreference.getBoolean(Constant.SETTING_CONTACT_IMAGE_TIP, false))
		{
			tipLayout.setVisibility(View.VISIBLE);
			tipLayout.bringToFront();
		}
		else
			tipLayout.setVisibility(View.GONE);
            
        //Create ContentResolver	
		localContentResolver = getContentResolver();
		//Create Observer Object Here
		localYourObserver = new LocalYourObserver(new Handler(), this);
		//Register Observer
		localContentResolver.registerContentObserver(Uri.parse("content://sms/"), true, localYourObserver);
		
		Constant.insertPopupCheckerValue(false);
		//Get Person All Information Here
		AndroidContactsSelector.getContacts(this, "");
		contactsPic = AndroidContactsSelector.getContactsPic();
		        
        editButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        menuButton.setOnClickListener(this);
        listView.setOnItemLongClickListener(this);
        optionalCheckBox.setOnCheckedChangeListener(this);
        skipBtn.setOnClickListener(this);
    }
    @Override
    public void onResume()
    {
    	super.onResume();
    	// Resuming rebuilds the list from the first row, once a running loader is done: the
    	// seen-thread set, page buffer, gallery pictures, adapter and startCursor all start over.
    	waitLoader();
    	listedThreadIds = new HashMap<String, String>();
		messageArrayList = new ArrayList<MessageData>();
		// The previous footer is removed before a fresh one is inflated, so the list carries a
		// single loading footer; end removes it when the last page arrives.
		listView.removeFooterView(footerView);
    	contactImageGallery = AndroidContactsSelector.getDBPersonPic(this);
       	adapter = new MessageListAdapter(this, R.layout.inbox_list_adapter, messageArrayList);
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView =  inflater.inflate(R.layout.listfooter, null,false);
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		checkLoading = true;
		startCursor = 0;
		// Setting the listener makes AbsListView call onScroll at once, so a loader may already
		// start inside this call.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the footer, so the test holds when the footer row is on
				// screen. With first 5, 6 visible and total 11, 11 == 11, and a new page starts
				// unless one is loading.
				final int lastItem = firstVisibleItem + visibleItemCount;
				if(lastItem == totalItemCount) 	
				{	        	
					if(!loadingMore)
					{
						// Stops the start at the end of onResume from launching a second loader
						// over the same reset state.
						checkLoading = false;
						loadingMore = true;
				        loader = new Thread(null, loadMoreListItems);
	               		loader.start();  
					}
				}
			}
		});
    	//Starting loading thread
		if(checkLoading)
		{
			// loadingMore is set before the thread starts so that onScroll cannot start another
			// loader in the meantime.
			loadingMore = true;
			loader = new Thread(null, loadMoreListItems);
	       	loader.start();  
		}	
    }
    
    /** Waits for a running loader and drops the page it posted, so a new loader starts alone. */
    private void waitLoader()
    {
    	// The join comes before removeCallbacks so that a page posted by the finishing loader is
    	// already queued and gets dropped. An interrupt ends the wait early.
    	try { if(loader != null) loader.join(); } catch (InterruptedException e) {}
    	mHandler.removeCallbacks(returnRes);
    	mHandler.removeCallbacks(end);
    }
    @Override
    public void onDestroy()
    {
		super.onDestroy();
		// The observer is unregistered here and also in onKeyDown for the back and home keys.
		localContentResolver.unregisterContentObserver(localYourObserver);
        localContentResolver.cancelSync(Uri.parse("content://sms/"));
    }
    @Override
    public void onPause()
    {
    	super.onPause();
    }
    //Get Contact Name By Address
	private String getContactByAddr(String address)
	{
	    String name = null;
	    // The address goes in as a path segment of the phone lookup filter URI, so matching is by
	    // number. The first matching contact's display name is returned, or null when none
	    // matches.
	    Uri personUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, address);
	    Cursor cur = getContentResolver().query(personUri,
	            new String[] {  ContactsContract.PhoneLookup.DISPLAY_NAME },
	            null, null, null);
	    if (cur.moveToFirst()) 
	    {
	        int nameIdx = cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
	        name = cur.getString(nameIdx);
	    }
	    cur.close();
	    return name;
	}
	
	private String getPersonPic(String phoneNumber) 
	{
		// Exact string match on the address, so a number stored in another format finds no
		// picture. Returns null for a missing entry or an empty map.
		if(!contactsPic.isEmpty())
		{
			if(contactsPic.containsKey(phoneNumber))
				return contactsPic.get(phoneNumber);
			else
				return null;	
		}
		else
			return null;
	}
	
	private String getGalleryPic(String phoneNumber)
	{
		// Same lookup over contactImageGallery, which onResume sets before any loader runs.
		if(!contactImageGallery.isEmpty())
		{
			if(contactImageGallery.containsKey(phoneNumber))
				return contactImageGallery.get(phoneNumber);
			else
				return null;	
		}
		else
			return null;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		// Hides the tip only until the next onCreate; hiding it for good comes from the checkbox.
		case R.id.skipBtn:
			tipLayout.setVisibility(View.GONE);
			break;
		case R.id.menuButton:
			finish();
			break;
		case R.id.editButton:
			Intent forward = new Intent(this, SmsInForward.class);
			startActivity(forward);
			break;
		default:
			break;
		}
	
	}
	//For SMS Details Show
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) 
	{
		// Any exception from getItem or startActivity is swallowed, so the tap then has no effect.
		try
		{
			Intent inbox = new Intent(MessageInbox.this, MessageInboxDetail.class);
			inbox.putExtra("MessageRow", adapter.getItem(position));
			startActivity(inbox);
		}
		catch (Exception e) {
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Besides finishing, this unregisters the observer. Returning false leaves the key event
		// unconsumed for default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME))
		{
			finish();
			//Unregister Observer
			localContentResolver.unregisterContentObserver(localYourObserver);
			localContentResolver.cancelSync(Uri.parse("content://sms/"));
		}
		return false;
	}
	//On Long Item onItemLongClick
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		try
		{
			// The long-pressed row is kept in selectedMessage; the delete thread and mUpdateMessage
			// both read it after the dialog closes.
			selectedMessage = adapter.getItem(position);
			deleteDialog();
			}
		catch (Exception e) {
		}
		return true;
	}
	private void deleteDialog()
	{
		// The dialog is non-cancelable, so only its two buttons close it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(delTxt);
		builder.setMessage(optDelTxt);
		builder.setCancelable(false);
		builder.setPositiveButton(delTxt, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id) 
			{
				// The wait dialog is shown before the worker starts so that mUpdateMessage has a
				// shown dialog to dismiss.
				showDialog(DIALOG_PLEASE_WAIT);
				deleteMessage();
			}
	    
		});
		builder.setNegativeButton(cancelTxt, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		
		});
		builder.show();
	}
	
	private void deleteMessage()
	{
		// launch a new thread to delete the current conversation
		Thread t = new Thread()
		{
			@Override public void run()
			{
				deleteAllMessage();
				// The provider delete runs off the UI thread. The result goes back through
				// mHandler because the dialog and adapter belong to the UI thread.
				mHandler.post(mUpdateMessage);
				
			}
		};
		t.start();
	}
	
	final Runnable mUpdateMessage = new Runnable() 
	{
		public void run() 
		{
			updateSuccess();
		}

		private void updateSuccess() {
			dismissDialog(DIALOG_PLEASE_WAIT);
			// Removes the row object picked at the long press; deleteAllMessage has already
			// deleted the conversation itself.
			adapter.remove(selectedMessage);
			adapter.notifyDataSetChanged();
			
		}
	};
	private void deleteAllMessage()
	{
		// The conversations path with the thread id removes every message of that thread, which
		// matches the single row that stands for it.
		Uri thread_uri = Uri.parse("content://sms/conversations/" + selectedMessage.thread_id);
		getContentResolver().delete(thread_uri, null, null);
	}
	
	public class LocalYourObserver extends ContentObserver
	{
		private Context context;
		private String typeId;
		public LocalYourObserver(Handler handler, Context paramContext) 
		{
			super(handler);
			this.context = paramContext;
			Log.e("error", "error");
		}
		
		@Override
	    public void onChange(boolean selfChange)
		{
			super.onChange(selfChange);
			try 
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			try
			{
				Log.e("onChange", "onChange");
				Uri uriSMSURI = Uri.parse("content://sms/inbox/");
				// Sorted by _id ascending, so moveToLast picks the inbox row with the highest id.
				Cursor cur = context.getContentResolver().query(uriSMSURI, null, null, null, "_id");
				if (cur != null)
				if(cur.getCount() > 0)
				{
					cur.moveToLast();
				    typeId = cur.getString(cur.getColumnIndex("type"));
				    if(cur != null)
				    if(cur.getCount() > 0)
				    {
				    	// Type 1 restarts the list through onSMSReceive; any other value goes to
				    	// onSMSSend. A failure here, such as a null type, is swallowed by the
				    	// outer catch.
				    	if(Integer.valueOf(typeId) == 1)
				    	{
				    		onSMSReceive();
				    	}
				    	else
				    	{
				    		onSMSSend();
				    	}
				    }
				    cur.close();
				}
				else
					cur.close();
			}
			catch (Exception e) {
			}
		}
	
		private void onSMSSend()
		{
			synchronized (this) 
		    {
		    }	
		}
		private void onSMSReceive()
		{
			// Restarts paging from the first row, once a running loader is done. startCursor and
			// the seen-thread set are reset and the adapter emptied before a new loader starts.
			synchronized (this)
	        {
				// This runs on the UI thread, so waitLoader blocks it until the current page query
				// is done.
				waitLoader();
				startCursor = 0;
				listedThreadIds = new HashMap<String, String>();
				adapter.clear();
				loadingMore = true;
		   		loader = new Thread(null, loadMoreListItems);
	       		loader.start();
	        }	
		}
		
	}
	//ProgressBar Part
	@Override
	protected Dialog onCreateDialog(int id)
	{
	    // showDialog builds this dialog once and reuses it; its message comes from the language
	    // lookup in onCreate.
	    switch(id) 
	    {
	    case DIALOG_PLEASE_WAIT:
	    	ProgressDialog dialog = new ProgressDialog(this);
	    	dialog.setMessage(waitTxt);
	    	dialog.setCancelable(false);
	    	return dialog;
	    default:
	    	return null;
	    }
	}
	//Loading More Message
	private Runnable loadMoreListItems = new Runnable() {
		@Override
		public void run() 
		{
			loadingMore = true;
			int tempCount = 0;
		    // A fresh buffer for each run; returnRes or end reads it from the field on the UI
		    // thread after this run posts.
		    messageArrayList = new ArrayList<MessageData>();
			try {Thread.sleep(0);} catch (InterruptedException e) {}
			String SORT_ORDER = "date DESC";
        	Uri uriSMSURI = Uri.parse("content://sms");
        	Uri thread_uri = Uri.parse("content://sms");
        	// Newest first, so position 0 is the latest message and the first row met for a thread
        	// is its newest message.
        	Cursor cur = getContentResolver().query(uriSMSURI, null, null, null, SORT_ORDER);
        	String name = null;
        	String contactId = null;
        	String contactImageName = null;
        	if(cur != null)
        	if(cur.getCount() > 0)
        	{
        		cur.moveToLast();
        		int idColumn=cur.getColumnIndex("_id");
        		int addressColumn = cur.getColumnIndex("address");
        		int dateColumn = cur.getColumnIndex("date");
        		int bodyColumn = cur.getColumnIndex("body");
        		int typeColumn = cur.getColumnIndex("type");
        		int threadIdColumn = cur.getColumnIndex("thread_id");
        		int readColumn = cur.getColumnIndex("read");
        		int errorCodeColumn = cur.getColumnIndex("error_code");
        		try
        		{
        			// The loop stops once itemsPerPage new threads are found or the cursor is
        			// exhausted.
        			for(int i = startCursor ; i < cur.getCount() && tempCount < itemsPerPage ; i++)
        			{
	        			cur.moveToPosition(i);
	        			// Advanced for every row scanned, skipped ones included, so the next page
	        			// resumes right after the last row looked at. If the tenth new thread
	        			// appears at row 17, the next page starts at row 18.
	        			startCursor++;
			       		// Rows without an address are passed over but still use up a cursor
			       		// position.
			       		if(cur.getString(addressColumn) != null)
			       		{
			       			if(cur.getString(addressColumn).length() != 0)
			            	{
			       				// listedThreadIds holds the thread ids already listed, so
			       				// only the newest message of each conversation becomes a
			       				// row. It must be reset whenever startCursor goes back to 0,
			       				// as onResume and onSMSReceive do.
			       				if(!listedThreadIds.containsKey(cur.getString(threadIdColumn)))
					       		{
			       					tempCount++;
			       					listedThreadIds.put(cur.getString(threadIdColumn),cur.getString(threadIdColumn));
			       					String errorCode = cur.getString(errorCodeColumn);
			       					// Counts the thread's messages; the count is stored in the row
			       					// as a string.
			       					Cursor threadCur = getContentResolver().query(thread_uri,null,"thread_id = "+cur.getLong(threadIdColumn),null,null);
						       		if(cur.getString(addressColumn) != null)
				        				if(cur.getString(addressColumn).length() != 0)
						            	{
				        					name = getContactByAddr(cur.getString(addressColumn));
				        					// The gallery picture comes first; contactId is looked
				        					// up only when the gallery has none.
				        					contactImageName = getGalleryPic(cur.getString(addressColumn));
				        					if(contactImageName == null)
				        						contactId = getPersonPic(cur.getString(addressColumn));
						            	}
						       			MessageData messageData = new MessageData(cur.getInt(idColumn), 
						       														  cur.getString(addressColumn),
						       														  name,
						       														  cur.getString(dateColumn),
						       														  cur.getString(bodyColumn),
						       														  cur.getString(typeColumn),
						       														  String.valueOf(threadCur.getCount()),
						       														  cur.getLong(threadIdColumn),
						       														  cur.getInt(readColumn),
						       														  contactId,
						       														  errorCode,
						       														  contactImageName);
						       			messageArrayList.add(messageData);
						       			threadCur.close();
							       }	
			            	  }						
			       		}
        			}	
        		}
        		catch (Exception e) {
        			// An exception ends this page early, and the rows collected so far are still
        			// posted.
        			e.printStackTrace();
				}
        	}
        	// Take 12 rows in distinct threads: the first run scans rows 0 to 9, leaves
        	// startCursor at 10 and posts returnRes. The next run scans rows 10 and 11, reaches 12
        	// and posts end.
        	if(startCursor >= cur.getCount())
        		mHandler.post(end);
        	else
        		mHandler.post(returnRes);	
        	cur.close();
		}
	};
	
	private Runnable returnRes = new Runnable() {
		@Override
		public void run() 
		{
			// Appends the page to the adapter and then clears loadingMore, so reaching the footer
			// again starts the next page.
			if(messageArrayList != null && messageArrayList.size() > 0)
	       	{
	       		for(int i=0 ; i < messageArrayList.size() ; i++)
	       			adapter.add(messageArrayList.get(i));
	       	}
	       	messageArrayList.clear();
	       	adapter.notifyDataSetChanged();
			loadingMore = false;
		}
	};
	
	private Runnable end = new Runnable() {
		@Override
		public void run()
		{
			// Final page: it is appended as in returnRes, and then the footer is removed.
			if(messageArrayList != null && messageArrayList.size() > 0)
	       	{
	       		for(int i=0 ; i < messageArrayList.size() ; i++)
	       			adapter.add(messageArrayList.get(i));
	       	}
			listView.removeFooterView(footerView);
			// With no conversations at all, the empty text shows and the list and tip are hidden.
			if(adapter.getCount()==0)
			{
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				tipLayout.setVisibility(View.GONE);
			}
			else
			{
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
			// loadingMore stays true so that onScroll starts no more loaders; onSMSReceive and
			// onResume start new ones directly.
			loadingMore = true;
			messageArrayList.clear();
		}
	};
	
	final Runnable mUpdate = new Runnable() {
		public void run() {
			updateSuccess();
		}

		private void updateSuccess() {
			dismissDialog(DIALOG_PLEASE_WAIT);
			if (delete_id > 0) 
			{
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				deleteCheck = 1;
				
				Toast.makeText(getApplicationContext(), successDelTxt, Toast.LENGTH_LONG).show();
				
			} 
			else 
				Toast.makeText(getApplicationContext(), itemDelTxt, Toast.LENGTH_LONG).show();
		}
	};
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		// Stores the checkbox state; true keeps the tip hidden from the next onCreate on.
		SharedPreferences.Editor edit = settingPreference.edit();
		edit.putBoolean(Constant.SETTING_CONTACT_IMAGE_TIP, isChecked);
		edit.commit();
	}
}
