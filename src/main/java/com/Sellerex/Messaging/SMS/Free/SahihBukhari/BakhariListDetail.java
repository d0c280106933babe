/*
 * Builds the second ViewFlipper page, which lists the section names of one chapter. The
 * constructor inflates select_category, appends it to the flipper and starts a background load
 * through JBKBookReader.getSectionName(chapterIndex). When the load finishes, the list gets a
 * BakhariAdapter. Tapping a section adds a BakhariSectionList page and shows child 2. Cancel
 * clears every page and rebuilds the chapter list. These indices assume the flipper holds the
 * chapter list at 0 and this page at 1.
 */
package com.Sellerex.Messaging.SMS.Free.SahihBukhari;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.Sellerex.Messaging.SMS.Free.R;

import java.util.ArrayList;

/**
 * Second page of the flipper. It lists the sections of one chapter, where chapterIndex is that
 * chapter's index.
 */
public class BakhariListDetail implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	private View rootView;
	private ViewFlipper viewFlipper;
	private ListView listView;
	private Button cancel;
	private int senderId;
	BukhariList selectCategory;
	BakhariSectionList categoryDetail;
	private int chapterIndex=0;
	private String chapterName;
	private TextView title;
	private ArrayList<String> secList =new ArrayList<String>();
	 /**
	  * chapterIndex is the chapter's position in BukhariList's list. senderId is passed on
	  * unchanged so the last page knows how to finish.
	  */
	 public BakhariListDetail(Context context,ViewFlipper viewFlipper,String chapterName,int chapterIndex,int senderId){
		 this.context=context;
		 this.viewFlipper=viewFlipper;
		 this.chapterName=chapterName;
		 this.chapterIndex=chapterIndex;
		 this.senderId=senderId;
		 inflater = (LayoutInflater)this.context.getSystemService
	             (Context.LAYOUT_INFLATER_SERVICE);
		 rootView = inflater.inflate(R.layout.select_category, null);
		 // Appended as the last child; it is child 1 when BukhariList, at child 0, creates it.
		 this.viewFlipper.addView(rootView);
		 listView =(ListView)rootView.findViewById(R.id.listView);
		 cancel =(Button)rootView.findViewById(R.id.cancelButton);
		 title =(TextView)rootView.findViewById(R.id.title);
		 title.setText(this.chapterName);
		 // The list stays empty until onPostExecute sets the adapter, so taps before then reach no
		 // rows.
		 new DataTask().execute();
		 listView.setOnItemClickListener(this);
		 cancel.setOnClickListener(this);
		 
	 }
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		 // The tapped position becomes sectionIndex; for example, the third row sends 2 to
		 // getSecData in BakhariSectionList.
		 categoryDetail =new BakhariSectionList(context,viewFlipper,chapterName,chapterIndex,position,senderId);
		 // Child 2 is the page the BakhariSectionList constructor just appended, given that the
		 // flipper held only two children before.
		 viewFlipper.setDisplayedChild(2);
		
	}
	@Override
	public void onClick(View v) {
		  // Removing all pages first lets the new BukhariList land at child 0, which its own
		  // setDisplayedChild(1) call relies on.
		  viewFlipper.removeAllViews();
	   selectCategory=new BukhariList(context,viewFlipper,senderId);
	    
		
	}
	 private class DataTask extends AsyncTask<Void, Void, Void> {

	        ProgressDialog dialog;

	        @Override
	        protected void onPreExecute() {

	            // Shown on the main thread before doInBackground runs; the true argument makes it
	            // indeterminate.
	            dialog = ProgressDialog.show(context, "", "Loading ...", true);

	        }
	        @Override
	        protected Void doInBackground(Void... params) {

	        	 JBKBookReader jbkBookReader = new JBKBookReader(context);
	 	        	// Replaces the field from the worker thread; the field is read only in
	 	        	// onPostExecute, after this returns.
	 	        	secList =jbkBookReader.getSectionName(chapterIndex);  
	 	        	
	                
	            

	            return null;
	        }
	        
	        @Override
	        protected void onPostExecute(Void result) {

	           // Dismissed before the list is filled, so it closes even if building the adapter
	           // throws.
	           dialog.dismiss();

	          
	            	
	       	    BakhariAdapter adapter = new BakhariAdapter(context,
						R.layout.quran_surah_adapter, secList);
			        
				listView.setAdapter(adapter);
			    
				
	    
	           
	        }


	    }

	

}
