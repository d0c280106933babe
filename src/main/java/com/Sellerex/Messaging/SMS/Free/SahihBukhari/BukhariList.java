/*
 * Builds the first ViewFlipper page, which lists chapter names. Unlike the later pages, it reads
 * the names with JBKBookReader.getChaptersName() on the calling thread before it binds them
 * through BakhariAdapter. Tapping a chapter adds a BakhariListDetail page and shows child 1.
 * Cancel finishes the activity, so context must be an Activity.
 */
package com.Sellerex.Messaging.SMS.Free.SahihBukhari;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.Sellerex.Messaging.SMS.Free.R;

import java.util.ArrayList;

public class BukhariList implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	BakhariListDetail categoryDetail;
    private ArrayList<String> chapterList =new ArrayList<String>();
    private Context context;
	private LayoutInflater inflater;
	private View rootView;
	private ViewFlipper viewFlipper;
	private ListView listView;
	private Button cancel;
	private TextView title;
	private int senderId;
	 public BukhariList(Context context,ViewFlipper viewFlipper,int senderId){
		 this.context=context;
		 this.viewFlipper=viewFlipper;
		 this.senderId=senderId;
		 inflater = (LayoutInflater)this.context.getSystemService
	             (Context.LAYOUT_INFLATER_SERVICE);
		 rootView = inflater.inflate(R.layout.select_category, null);
		 // This page is child 0 only when the flipper is empty, as it is after
		 // BakhariListDetail.removeAllViews.
		 this.viewFlipper.addView(rootView);
		 listView =(ListView)rootView.findViewById(R.id.listView);
		 cancel =(Button)rootView.findViewById(R.id.cancelButton);
		 title =(TextView)rootView.findViewById(R.id.title);
		 title.setText("Select Hadith");
		 // This read runs synchronously, so the constructor returns only after every chapter name
		 // is loaded.
		 JBKBookReader jbkBookReader = new JBKBookReader(context);
	        chapterList =jbkBookReader.getChaptersName();
	        
	        BakhariAdapter adapter = new BakhariAdapter(context,
					R.layout.quran_surah_adapter, chapterList);
		        
			listView.setAdapter(adapter);
		    listView.setOnItemClickListener(this);
	
			cancel.setOnClickListener(this);
		 
	 }
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The row position becomes chapterIndex, which later pages pass to getSectionName and
		// getSecData.
		categoryDetail =new BakhariListDetail(context,viewFlipper,chapterList.get(position),position,senderId);
		viewFlipper.setDisplayedChild(1);
	}

	@Override
	public void onClick(View arg0) {
		((Activity) context).finish();
	}

}
