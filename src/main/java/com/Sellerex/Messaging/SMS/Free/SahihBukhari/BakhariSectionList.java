/*
 * Builds the third ViewFlipper page, which shows the text of one section and ends the selection
 * flow. The constructor inflates bakhari_sec, appends it to the flipper and loads the text in the
 * background through JBKBookReader.getSecData(chapterIndex, sectionIndex). Cancel drops the page
 * and returns to the section list. Save finishes the activity in one of two ways, chosen by
 * senderId. Both ways cast context to Activity, so this page only works when context is one.
 */
package com.Sellerex.Messaging.SMS.Free.SahihBukhari;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.Sellerex.Messaging.SMS.Free.R;
import com.Sellerex.Messaging.SMS.Free.folder.SmsInForward;

public class BakhariSectionList implements
View.OnClickListener{
	private Context context;
	private LayoutInflater inflater;
	private View rootView;
	private ViewFlipper viewFlipper;
	 private int senderId;
	 private TextView secTextView;
	private Button cancel;
	private Button saveButton;
	private int chapterIndex;
	private String chapterName;
	private TextView title;
	private int sectionIndex=0;
	private String sectionText;
	 	/**
	 	 * chapterName is the chapter title, chapterIndex is its zero-based list index, and
	 	 * sectionIndex is the section's zero-based list position.
	 	 */
	 	public BakhariSectionList(Context context,ViewFlipper viewFlipper,String chapterName,int chapterIndex,int sectionIndex,int senderId){
		 this.context=context;
		 this.viewFlipper=viewFlipper;
		 this.chapterIndex=chapterIndex;
		 this.sectionIndex=sectionIndex;
		 this.chapterName=chapterName;
		 this.senderId=senderId;
		 inflater = (LayoutInflater)this.context.getSystemService
	             (Context.LAYOUT_INFLATER_SERVICE);
		 rootView = inflater.inflate(R.layout.bakhari_sec, null);
		 // Appended last; the caller then shows it as child 2.
		 this.viewFlipper.addView(rootView);
		 cancel =(Button)rootView.findViewById(R.id.cancelButton);
		 saveButton =(Button)rootView.findViewById(R.id.saveButton);
		 title =(TextView)rootView.findViewById(R.id.title);
		 secTextView =(TextView)rootView.findViewById(R.id.secTextView);
		 title.setText(chapterName);
		
		 new DataTask().execute();
		 cancel.setOnClickListener(this);
		 saveButton.setOnClickListener(this);
		 
	 }
	@Override
	public void onClick(View v) {
		
		   // Only the two button ids are handled; clicks from any other view do nothing.
		   switch(v.getId()){
	        case R.id.cancelButton:
	        	// Drop this page so the chapter list and this chapter's section list are children
	        	// 0 and 1 again, as BakhariListDetail needs, and show the section list.
	        	viewFlipper.removeView(rootView);
				 viewFlipper.setDisplayedChild(1);
	        	break;
	        	
	        case R.id.saveButton:
	        	
	        	// With sender 6 the indices go back to the caller as result code 6; any other
	        	// sender opens SmsInForward instead.
	        	if(senderId == 6){
	        				// Hand the selection back to the calling activity
	        				Intent returnIntent = new Intent();
	        				// Both indices travel as decimal strings, for example chapter 3,
	        				// section 0 gives "3" and "0", so the receiver has to parse them.
	        				returnIntent.putExtra("SelectedChapter",""+chapterIndex);
	        				
	        				returnIntent.putExtra("SelectedPos", ""+sectionIndex);
	        				((Activity) context).setResult(6, returnIntent);
	        				((Activity) context).finish();
	        			                   		
	                	
	                		}
	                	else{
	                		
	                                // Both branches finish this activity after acting, so the
	                                // flipper pages are never shown again.
	                                Intent in = new Intent(context, SmsInForward.class);
	                                Bundle exbundle = new Bundle();
	                                // The key names differ from the sender-6 path, but the values
	                                // are the same chapter and section indices.
	                                in.putExtra("SelectedSurah", ""+chapterIndex);
	                                // Zero-based, as for sender 6: TextSearcher reads it back as
	                                // the section index.
	                                in.putExtra("SelectedAyah", ""+sectionIndex);
	                                // SelectedOption is always "H" on this path.
	                                in.putExtra("SelectedOption", "H");
	                                
	                                in.putExtras(exbundle);
	                                ((Activity) context).startActivity(in);
	                                ((Activity) context).finish();
	                	                	
	                		
	                	}   		
	                       				
	        	
	    
				
	       
	        }  
		   
	        		   
		
	}
	
	 private class DataTask extends AsyncTask<Void, Void, Void> {

	        ProgressDialog dialog;

	        @Override
	        protected void onPreExecute() {

	            // Opened on the main thread before the background read, and dismissed in
	            // onPostExecute.
	            dialog = ProgressDialog.show(context, "", "Loading ...", true);

	        }
	        @Override
	        protected Void doInBackground(Void... params) {

	        	 JBKBookReader jbkBookReader = new JBKBookReader(context);
	 	        	// This runs off the main thread. sectionText is read only in onPostExecute, after
	 	        	// this returns.
	 	        	sectionText =jbkBookReader.getSecData(chapterIndex,sectionIndex);
	 	        	
	                
	            

	            return null;
	        }
	        
	        @Override
	        protected void onPostExecute(Void result) {

	           dialog.dismiss();

	          // Set only after the dialog closes; the text arrives through the sectionText field
	          // written in doInBackground.
	          secTextView.setText(sectionText);
	            	
	       	    
	    
	           
	        }


	    }
}
