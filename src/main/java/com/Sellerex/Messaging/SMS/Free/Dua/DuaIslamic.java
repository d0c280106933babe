/*
 * First page of the dua picker. It shows the file names under Hisnalmuslim Data/Titles in a list
 * view that it adds to the shared ViewFlipper. Tapping any row except the first builds a DuaDetail
 * for that title file and flips to it, passing senderId along so the detail page knows how to
 * report the choice. Cancel finishes the hosting Activity. readDuaTitle fills files before the
 * adapter is built, and onItemClick reads files again.
 */
package com.Sellerex.Messaging.SMS.Free.Dua;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.Sellerex.Messaging.SMS.Free.R;
import com.Sellerex.Messaging.SMS.Free.adapter.DuaAdapter;

import java.io.IOException;

public class DuaIslamic implements AdapterView.OnItemClickListener ,View.OnClickListener{
	

	private Context context;
	private int senderId;
	private ViewFlipper viewFlipper;
	private ListView listView;
	private LayoutInflater inflater;
	private View rootView;
	private Button cancel;
	DuaDetail categoryDetail;
	int size=0;
	private String[] files;
	private TextView title;
	
	public DuaIslamic(Context context,ViewFlipper viewFlipper,int senderId){
    	this.context = context;
    	this.viewFlipper=viewFlipper;
		this.senderId=senderId;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	rootView = inflater.inflate(R.layout.select_category, null);
    	viewFlipper.addView(rootView);
    	 listView = (ListView)rootView.findViewById(R.id.listView);
	     cancel =(Button)rootView.findViewById(R.id.cancelButton);
	     title =(TextView)rootView.findViewById(R.id.title);
	     title.setText("Select Dua");
	     
	    readDuaTitle();
	     DuaAdapter mListAdapter=new DuaAdapter(context, R.layout.dua_list_adapter, files);
	     listView.setAdapter(mListAdapter);
	     listView.setOnItemClickListener(this);
	     cancel.setOnClickListener(this);
		
	}

	private void readDuaTitle() {
		AssetManager assets = context.getAssets();
		try {
            // If listing fails, files is not assigned and stays null.
            files = assets.list("Hisnalmuslim Data/Titles");
		} catch (IOException e) {
            
            e.printStackTrace();
		}
	}

	public void onItemClick(AdapterView<?> l, View v, int position, long id)
	{
		// Row 0 does nothing; any other row opens the details for its title.
		if(position!=0) {
			categoryDetail=new DuaDetail(context,viewFlipper,files[position],senderId);
			// DuaDetail has just added its page after this one, so child 1 is that page when this
			// list was the flipper's only child, as it is after DuaDetail's cancel clears the
			// flipper.
			viewFlipper.setDisplayedChild(1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelButton:
			((Activity) context).finish();
			break;
		}
	}


}
