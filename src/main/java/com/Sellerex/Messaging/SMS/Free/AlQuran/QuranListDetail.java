/*
 * Builds the ayah-selection screen for one surah inside a ViewFlipper and sends the chosen ayah
 * on. The constructor inflates the layout, adds it to the flipper and starts DataTask. That task
 * reads the Arabic lines in the background and, when the translation setting is on, the matching
 * chapter of a ClsBook translation, then fills the list through QuranSurahListAdapter. Cancel
 * replaces the page with a new QuranList. Tapping a row either returns the surah and ayah to the
 * calling activity or opens SmsInForward with them.
 */
package com.Sellerex.Messaging.SMS.Free.AlQuran;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.Sellerex.Messaging.SMS.Free.R;
import com.Sellerex.Messaging.SMS.Free.adapter.QuranSurahListAdapter;
import com.Sellerex.Messaging.SMS.Free.constant.Constant;
import com.Sellerex.Messaging.SMS.Free.folder.SmsInForward;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;


public class QuranListDetail implements View.OnClickListener,AdapterView.OnItemClickListener
{
	private Context context;
	private LayoutInflater inflater;
	private ViewFlipper viewFlipper;
	private View view;
	private ListView listView;
	private Button cancel;
	private TextView title;
	QuranList selectCategory;
	private SharedPreferences settingPreference;
	
	Boolean getFrom=false;


	/**
	 * senderId decides where a tapped ayah goes, with 5 meaning a result is returned; imageId is
	 * only passed on to the adapter.
	 */
	private int senderId, imageId;
	private QuranSurahListAdapter adapter;
	/**
	 * Sent on as SelectedSurah; it comes from the constructor's logicPos argument.
	 */
	private int selectedSurah=0;
	/**
	 * Names the Arabic asset file, and minus one gives the translation chapter.
	 */
	private int surahPosition=0;
	private ArrayList<String> quran_dataList = new ArrayList<String>();  
	/**
	 * Stays null when the translation setting is off, and is handed to the adapter as it is.
	 */
	private ArrayList<String> trans_dataList;
	private String[] arrTrans;


	public QuranListDetail(Context context, ViewFlipper viewFlipper, int surahPos,int logicPos, int senderid, int imageid){
		this.selectedSurah=logicPos;
		this.surahPosition=surahPos;
		this.senderId=senderid;
		this.imageId=imageid;
		settingPreference = context.getSharedPreferences(Constant.SETTING_PREFERENCE,  Context.MODE_PRIVATE);

		this.context = context;
		this.viewFlipper = viewFlipper;
		inflater = ( LayoutInflater )  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate( R.layout.quran_detail, null );
		viewFlipper.addView(view);

		listView = (ListView) view.findViewById(R.id.listView);
		cancel = (Button) view.findViewById(R.id.cancelButton);
		title = (TextView) view.findViewById(R.id.title);
		title.setText("Select Ayahat");
		// The context must be an Activity, because the task shows a ProgressDialog and onItemClick
		// casts the context.
		new DataTask().execute();
		cancel.setOnClickListener(this);        
		listView.setOnItemClickListener(this);
	}
	
	private class DataTask extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() 
		{
			dialog = ProgressDialog.show(context,"","Loading ...", true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			readData();
			// The translation is loaded only when the setting is true; its default is false.
			if(settingPreference.getBoolean(Constant.SETTING_QURAN_KEY, false)){
				readTransData();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result){
			// Runs on the UI thread after the background work ends, so the adapter sees the
			// finished lists.
			dialog.dismiss();
			adapter = new QuranSurahListAdapter(context, R.layout.quran_surah_adapter,quran_dataList,
					trans_dataList,imageId);
			listView.setAdapter(adapter);
		}
	}
	
	
	private void readData(){
		// Cleared so that a second run does not append to earlier lines.
		quran_dataList.clear();
		InputStreamReader reader = null;  
		BufferedReader buffreader = null;  
		try {  

			// One asset per surah: surahPosition 2 opens Data/2.txt, decoded as UTF-16 with one
			// ayah per line.
			reader = new InputStreamReader(context.getAssets().open("Data/" + surahPosition + ".txt"),"UTF-16");  
			buffreader= new BufferedReader(reader);  
			String line = "";  
			if(reader != null){      
				while((line = buffreader.readLine()) != null){  
					quran_dataList.add(line);      
				}
				System.gc();
				buffreader.close();  
				reader.close();  
			}  

		} catch (FileNotFoundException e) {  
			e.toString();  
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void readTransData(){

		ClsBook clsBookObj = new ClsBook();
		ArrayList<InputStream> files = new ArrayList<InputStream>();

		InputStream inputStream;
		try {
			// ClsBook joins the parts in list order, so they are added from 001 to 004; if one
			// fails to open, the parts after it are not added.
			inputStream = context.getAssets().open("translation/English001.jbk");
			files.add(inputStream);
			inputStream = context.getAssets().open("translation/English002.jbk");
			files.add(inputStream);
			inputStream = context.getAssets().open("translation/English003.jbk");
			files.add(inputStream);
			inputStream = context.getAssets().open("translation/English004.jbk");
			files.add(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}

		clsBookObj.load_bookfromFiles(files);
		// Chapters are counted from 0, so surah 1 reads chapter 0; its text is split into one
		// entry per line.
		arrTrans = clsBookObj.getChapterData(this.surahPosition-1).split("\n");
		trans_dataList = new ArrayList<String>();  
		Collections.addAll(trans_dataList, arrTrans);
	}
	

	@Override
	public void onClick(View v) {
		// Empties the flipper, then builds a new QuranList with the same flipper and sender id.
		viewFlipper.removeAllViews();
		selectCategory = new QuranList(context,viewFlipper,senderId);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {


		// Sender 5 started this screen for a result, so the surah and ayah go back with result
		// code 5 and the activity closes.
		if(senderId == 5){
			Intent returnIntent = new Intent();
			returnIntent.putExtra("SelectedSurah",""+this.selectedSurah);
			// Row 0 is sent as ayah "1"; both values are sent as strings.
			returnIntent.putExtra("SelectedAyah",""+(position+1));
			((Activity)context).setResult(5,returnIntent);
			((Activity)context).finish();
		}else{
		// Any other sender opens SmsInForward with option "Q" and then closes this activity.
		Intent in = new Intent(context,SmsInForward.class);
		Bundle exbundle = new Bundle();
		in.putExtra("SelectedSurah",""+this.selectedSurah);
		in.putExtra("SelectedAyah",""+(position+1));
		in.putExtra("SelectedOption","Q");
		in.putExtras(exbundle);
		((Activity)context).startActivity(in);
		((Activity)context).finish();
		}
	}



}
