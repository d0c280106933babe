/*
 * Shows the stored SMS schedules from the schedule table in a list and lets the user open, add or
 * delete them. The list is rebuilt from the database in each onStart into arrayList, which the
 * adapter shares, so changes appear after notifyDataSetChanged. Tapping a row closes this screen
 * and opens AutoSchedule with the row's scheduleId; the edit button opens it with no id; a long
 * press confirms, then deletes the row from both the database and the list. Labels come from
 * string resources named after the saved language.
 */
package com.Sellerex.Messaging.SMS.Free.autoschedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Sellerex.Messaging.SMS.Free.R;
import com.Sellerex.Messaging.SMS.Free.adapter.AutoScheduleAdapter;
import com.Sellerex.Messaging.SMS.Free.constant.Constant;
import com.Sellerex.Messaging.SMS.Free.data.AutoScheduleData;
import com.Sellerex.Messaging.SMS.Free.db.DBHelper;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;

public class AutoScheduleActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener,AdapterView.OnItemLongClickListener {

	private Button editButton, cancelButton;
	private ListView autoNumberList;
	private TextView headerTextView, emptyView;
	/**
	 * Same list object handed to the adapter; it is filled and cleared in place, never reassigned,
	 * so the adapter keeps seeing its contents.
	 */
	private ArrayList<AutoScheduleData> arrayList = new ArrayList<AutoScheduleData>();
	private AutoScheduleAdapter autoScheduleAdapter;
	private SharedPreferences settingPreference;
	private Typeface externalFont;
	/**
	 * Dialog labels for the long-press delete, set in onCreate only when a language value is
	 * found.
	 */
	private String delTxt,optDelTxt,cancelTxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.auto_reply_activity);
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);

		// Create the adView
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

		// Add the adView to it
		adLayout.addView(adView);

		// Initiate a generic request to load it with an ad
		AdRequest request = new AdRequest();

		// Start loading the ad
		adView.loadAd(request);
		this.headerTextView = (TextView) findViewById(R.id.headerTextView);
		this.autoNumberList = (ListView) findViewById(R.id.autoNumberList);
		this.editButton = (Button) findViewById(R.id.editButton);
		this.emptyView = (TextView) findViewById(R.id.emptyList);
		this.cancelButton = (Button) findViewById(R.id.cancelButton);

		this.editButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);
		this.autoNumberList.setOnItemClickListener(this);
		this.autoNumberList.setOnItemLongClickListener(this);

		autoScheduleAdapter = new AutoScheduleAdapter(AutoScheduleActivity.this,
				R.layout.auto_schedule_adapter, arrayList);

		this.autoNumberList.setAdapter(autoScheduleAdapter);

		this.settingPreference = getSharedPreferences(Constant.SETTING_PREFERENCE, Context.MODE_PRIVATE);
		this.externalFont = Typeface.createFromAsset(getAssets(),"fonts/me_quran_volt_newmet.ttf");

		// The saved language, or DEFAULT_LANGUAGE when unset, prefixes each resource name: with
		// "Arabic" the header reads the string Arabic_auto_schedule and uses the bundled font.
		if (this.settingPreference.getString(Constant.SETTING_LANGUAGE_KEY,
				Constant.DEFAULT_LANGUAGE) != null) {

			if (this.settingPreference.getString(Constant.SETTING_LANGUAGE_KEY,
					Constant.DEFAULT_LANGUAGE).equals("Arabic")) {
				headerTextView.setTypeface(externalFont);
			}

			String resourceName;
			String myPackage = getPackageName();

			resourceName = this.settingPreference.getString(
					Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					+ "_auto_schedule";

			this.headerTextView.setText(this.getString(getResources()
					.getIdentifier(resourceName, "string", myPackage)));

			resourceName = this.settingPreference.getString(
					Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					+ "_delete";

			delTxt = this.getString(getResources().getIdentifier(resourceName,
					"string", myPackage));

			resourceName = this.settingPreference.getString(
					Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					+ "_option_delete";

			optDelTxt = this.getString(getResources().getIdentifier(
					resourceName, "string", myPackage));

			resourceName = this.settingPreference.getString(
					Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					+ "_cancel";

			cancelTxt = this.getString(getResources().getIdentifier(
					resourceName, "string", myPackage));

		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Clearing first stops rows from repeating each time the activity returns to the front,
		// since getDBRecord only appends.
		arrayList.clear();

		getDBRecord();

		// The adapter is notified only when rows exist; with none, the list is hidden behind the
		// empty-state view.
		if (arrayList.size() > 0) {
			this.emptyView.setVisibility(View.GONE);
			this.autoNumberList.setVisibility(View.VISIBLE);
			autoScheduleAdapter.notifyDataSetChanged();
		} else {
			this.emptyView.setVisibility(View.VISIBLE);
			this.autoNumberList.setVisibility(View.GONE);
		}
	}

	// loads all scheduled messages from the database
	private void getDBRecord() {

		DBHelper myDbHelper = new DBHelper(this);

		try {
			// createDataBase must succeed before openDataBase; an IOException is rethrown as an
			// unchecked Error rather than handled here.
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		myDbHelper.openDataBase();

		SQLiteDatabase db = myDbHelper.getReadableDatabase();

		Cursor cursor = null;

		try {
			cursor = db.query("schedule", null, null, null,
					null, null, null);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.toString(),
					Toast.LENGTH_LONG).show();
		}
		// Column positions are looked up by name once, so the column order in the table does not
		// matter.
		int idColumn = cursor.getColumnIndex("scheduleid");
		int isCheckColumn = cursor.getColumnIndex("isCheck");
		int dateColumn = cursor.getColumnIndex("date");
		int timeColumn = cursor.getColumnIndex("time");
		int numberColumn = cursor.getColumnIndex("number");
		int messageColumn = cursor.getColumnIndex("message");
		int nameColumn = cursor.getColumnIndex("name");

		try {
			// Each row becomes an AutoScheduleData in query order; the constructor takes id, date,
			// time, number, message, isCheck and name in that order.
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);

				AutoScheduleData scheduleData = new AutoScheduleData(
						cursor.getInt(idColumn), cursor.getString(dateColumn),
						cursor.getString(timeColumn), cursor
								.getString(numberColumn), cursor
								.getString(messageColumn), cursor.getInt(isCheckColumn),
						cursor.getString(nameColumn));
				arrayList.add(scheduleData);

			}
		} catch (Exception e) {

		}
		cursor.close();
		myDbHelper.close();
	}

	// opens the selected schedule in AutoSchedule
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long row) {

		// finish() drops this list from the back stack, so it is not kept beneath AutoSchedule.
		finish();

		startActivity(new Intent(this, AutoSchedule.class)
				.putExtra("AutoSchedule_ID", arrayList.get(position).scheduleId));

	}

	

	// deletes the schedule with the given id from the database
	private void deleteInDB(int rowId) {

		DBHelper myDbHelper = new DBHelper(this);

		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		myDbHelper.openDataBase();
		SQLiteDatabase db = myDbHelper.getWritableDatabase();
		long deletedRows;
		try {
			// endTransaction commits only if setTransactionSuccessful was reached; if the delete
			// throws, it is rolled back.
			db.beginTransaction();
			// Deletes by the scheduleid column. deletedRows is the number of rows removed.
			deletedRows = db.delete("schedule", "scheduleid" + "="
					+ rowId, null);

			db.setTransactionSuccessful();
			Log.e("count days", deletedRows + "");
		} catch (Exception ex) {
			Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
		}
		db.endTransaction();
		db.close();
		myDbHelper.close();
	}

	// implementation of onclick on editbutton and cancelbutton
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.editButton:

			// Started without an AutoSchedule_ID extra, unlike a row tap, and this screen stays
			// open, so onStart reloads the list when it comes back.
			startActivity(new Intent(this, AutoSchedule.class));

			break;
		case R.id.cancelButton:

			finish();
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			final int position, long row) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(delTxt);
		builder.setMessage((optDelTxt)+"?.");
		// Not cancelable, so the dialog closes only through its two buttons.
		builder.setCancelable(false);

		builder.setPositiveButton(delTxt, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// The schedule is deleted by the id read at this position before the list entry is
				// removed; the other order would shift the entries and delete the wrong schedule.
				deleteInDB(arrayList.get(position).scheduleId);
				arrayList.remove(position);
				autoScheduleAdapter.notifyDataSetChanged();
			}
		});

		builder.setNegativeButton(cancelTxt,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();
					}
				});

		builder.show();

		// Returning true reports the long press as consumed, so the row's tap does not run as well.
		return true;
	}

}
