/*
 * Second page of the dua picker: it lists the dua asset files that belong to one chosen title and
 * reports the pick. It adds its own view to the shared ViewFlipper and fills the list from
 * Hisnalmuslim Data/dua. On a tap it either returns the title and item number to the calling
 * activity or opens SmsInForward with them, while Cancel rebuilds the title list in the same
 * flipper. The context must be an Activity, since it is cast to one to finish, set results or
 * start another screen.
 */
package com.Sellerex.Messaging.SMS.Free.Dua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.Sellerex.Messaging.SMS.Free.R;
import com.Sellerex.Messaging.SMS.Free.adapter.DuaDetailAdapter;
import com.Sellerex.Messaging.SMS.Free.constant.Constant;
import com.Sellerex.Messaging.SMS.Free.folder.SmsInForward;

import java.io.IOException;
import java.util.ArrayList;

public class DuaDetail implements  View.OnClickListener, AdapterView.OnItemClickListener{

	private Context context;

	private ViewFlipper viewFlipper;
	private LayoutInflater inflater;
	private ListView listView;
	private View rootView;
	private Button cancel;
	private TextView title;
	DuaIslamic selectCategory;
 	Boolean getFrom=false;
	private String[] titleParts;
	private ArrayList<String> duaFiles = new ArrayList<String>();
	private int senderId;

	public DuaDetail(Context context,ViewFlipper viewFlipper,String titleFile,int senderId){
		this.senderId=senderId;
		// split takes a regex, so the dot matches any character. For example, "Morning.png" gives
		// titleParts[0] = "Morning".
		this.titleParts=titleFile.split(".png");
		context.getSharedPreferences(Constant.SETTING_PREFERENCE, Context.MODE_PRIVATE);
    	this.context = context;
    	this.viewFlipper=viewFlipper;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	rootView = inflater.inflate(R.layout.quran_detail, null);
    	viewFlipper.addView(rootView);
    	 listView = (ListView)rootView.findViewById(R.id.listView);
    	 cancel =(Button)rootView.findViewById(R.id.cancelButton);
	     title =(TextView)rootView.findViewById(R.id.title);
	     title.setText("Select Dua");
	     
	     readDuaDetail();
	     DuaDetailAdapter mListAdapter=new DuaDetailAdapter(context, R.layout.dua_list_adapter, duaFiles);
	     listView.setAdapter(mListAdapter);

	     cancel.setOnClickListener(this);
	     listView.setOnItemClickListener(this);
		
	}
	
	private void readDuaDetail() {
		AssetManager assets = context.getAssets();
		try {
			String[] files = assets.list("Hisnalmuslim Data/dua");
			for(int i=0;i<files.length;i++){
				// Only names that start with the title plus an opening parenthesis are kept; with
				// the title Morning, a file beginning Morning( is kept. The list keeps the order
				// that assets.list returns.
				if (files[i].startsWith(titleParts[0] + "(")) {
					duaFiles.add(files[i]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelButton:
			
			// Clearing the flipper first drops this detail page, so the new DuaIslamic view
			// becomes the flipper's only child.
			viewFlipper.removeAllViews();
			selectCategory=new DuaIslamic(context,viewFlipper,senderId);
			 
			break;
		}
	}

	public void onItemClick(AdapterView<?>  l, View v, int position, long id)
	{
		// The item number is 1-based: the third row, position 2, sends SelectedAyah "3" along with
		// SelectedSurah set to the title part.
		if (senderId == 7) {
			// SenderId 7 means the caller wants the result, so result code 7 carries the two
			// extras back and this activity closes.
			Intent returnIntent = new Intent();
			returnIntent.putExtra("SelectedSurah", "" + titleParts[0]);
			returnIntent.putExtra("SelectedAyah", "" + (position + 1));
			((Activity) context).setResult(7, returnIntent);
			((Activity) context).finish();
		} else {
			Intent in=new Intent(context,SmsInForward.class);
			Bundle exbundle=new Bundle();
			in.putExtra("SelectedSurah", "" + titleParts[0]);
			in.putExtra("SelectedAyah", "" + (position + 1));
			// SelectedOption "D" travels with the title and number; the empty exbundle adds no
			// further extras.
			in.putExtra("SelectedOption", "D");
			in.putExtras(exbundle);
			((Activity)context).startActivity(in);
			((Activity)context).finish();
		}
	}
}
