/*
 * Lists scheduled messages, each with its recipient, date and time, and message text, plus a
 * single visible on or off button. Tapping the visible button flips the row's isCheck flag in
 * memory. It then writes the new value to the schedule table and redraws the list, so the other
 * button appears. Messages are rendered through a TextSearcher rather than set as plain text.
 */
package com.Sellerex.Messaging.SMS.Free.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.Sellerex.Messaging.SMS.Free.R;
import com.Sellerex.Messaging.SMS.Free.data.AutoScheduleData;
import com.Sellerex.Messaging.SMS.Free.db.DBHelper;
import com.Sellerex.Messaging.SMS.Free.urduKeyboard.TextSearcher;

import java.io.IOException;
import java.util.ArrayList;

public class AutoScheduleAdapter extends ArrayAdapter<AutoScheduleData> {

	/**
	 * Holds the caller's list itself, not a copy, so the isCheck changes made on click are seen by
	 * the caller too.
	 */
	private ArrayList<AutoScheduleData> arrayList = new ArrayList<AutoScheduleData>();
	private Context context;
	private TextSearcher textSearcher;

	public AutoScheduleAdapter(Context context, int textViewResourceId, ArrayList<AutoScheduleData> arrayList) {
		super(context, textViewResourceId, arrayList);
		this.arrayList=arrayList;
		this.context=context;
		textSearcher = new TextSearcher(context, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.auto_schedule_adapter, null);
			holder = new ViewHolder();

			holder.numberText = (TextView) convertView.findViewById(R.id.numberText);
			holder.scheduleText = (TextView) convertView.findViewById(R.id.scheduleText);
			holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
			holder.onButton = (Button)convertView.findViewById(R.id.onButton);
			holder.offButton = (Button)convertView.findViewById(R.id.offButton);
			
			// The on button is shown only while isCheck is 1; tapping it switches the schedule to
			// 0, and the off button does the reverse.
			holder.onButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Row index comes from the tag set during each bind, because this listener is
					// created only once per inflated view.
					int rowPosition = (Integer)v.getTag();
					arrayList.get(rowPosition).isCheck = 0;
					saveInDB(0,arrayList.get(rowPosition).scheduleId);
					AutoScheduleAdapter.this.notifyDataSetChanged();
				}
			});
			holder.offButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int rowPosition = (Integer)v.getTag();
					arrayList.get(rowPosition).isCheck = 1;
					saveInDB(1,arrayList.get(rowPosition).scheduleId);
					AutoScheduleAdapter.this.notifyDataSetChanged();
				}
			});
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Both buttons get the current position on every bind so that recycled views act on the
		// row they now show.
		holder.onButton.setTag(position);
		holder.offButton.setTag(position);
		AutoScheduleData data = arrayList.get(position);
		if(data.date != null) {
			holder.dateText.setText("On: "+data.date+" At: "+data.time);
		}else {
			holder.dateText.setText("");
		}

		// Falls back to the raw number when there is no contact name.
		if(data.name != null) {
			holder.numberText.setText("To: "+data.name);
		}else {
			holder.numberText.setText("To: "+data.number);
		}

		if(data.message != null) {
			textSearcher.setText(data.message, data.message, holder.scheduleText, null);
		}else {
			holder.scheduleText.setText("");
		}

		// Exactly one of the two buttons is visible, chosen by the current isCheck value.
		if(data.isCheck == 1){
			holder.onButton.setVisibility(View.VISIBLE);
			holder.offButton.setVisibility(View.GONE);}else {
				holder.offButton.setVisibility(View.VISIBLE);
				holder.onButton.setVisibility(View.GONE);
			}
			return convertView;
	}

	/**
	 * Updates the isCheck column of one schedule row, opening a new DBHelper on each call and
	 * closing it afterwards.
	 */
	private void saveInDB(int onOff,int scheduleId) {
		DBHelper myDbHelper = new DBHelper(context);
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			// A database that cannot be created becomes an unchecked Error, which stops the click
			// handler.
			throw new Error("Unable to create database");
		}
		myDbHelper.openDataBase();
		SQLiteDatabase db = myDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		try {
			db.beginTransaction();
			cv.put("isCheck", onOff);
			// The scheduleId is an int, so the where clause needs no quoting; for example 7 gives
			// "scheduleid=7".
			db.update("schedule", cv,"scheduleid"+ "=" + scheduleId, null);

			db.setTransactionSuccessful();
		} catch (Exception ex) { }
		db.endTransaction();
		db.close();
		myDbHelper.close();
	}

	public static class ViewHolder {
		public TextView numberText;
		public TextView scheduleText;
		public TextView dateText;
		public Button onButton;
		public Button offButton;
	}
}
