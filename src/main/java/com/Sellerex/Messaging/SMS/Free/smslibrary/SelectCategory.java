/*
 * Builds the category list page of the SMS library inside a shared ViewFlipper and opens a
 * CategoryDetail page for the tapped category. The constructor inflates the page, adds it to the
 * flipper, sets the header text and font from the language preference, loads distinct categories
 * with getDBRecord and binds them to the list. Two parallel lists hold each row's display data and
 * its CategoryId, so one list position indexes both. Tapping a row adds the detail page as child
 * 1, shows it and records in Constant that Back should return here; the cancel button closes the
 * activity.
 */
package com.Sellerex.Messaging.SMS.Free.smslibrary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.Sellerex.Messaging.SMS.Free.R;
import com.Sellerex.Messaging.SMS.Free.adapter.SmsLibraryAdapter;
import com.Sellerex.Messaging.SMS.Free.constant.Constant;
import com.Sellerex.Messaging.SMS.Free.data.SmsCategoryData;
import com.Sellerex.Messaging.SMS.Free.db.DBHelper;

import java.io.IOException;
import java.util.ArrayList;

public class SelectCategory implements AdapterView.OnItemClickListener, View.OnClickListener {
	private Context context;
	private ViewFlipper viewFlipper;
	private LayoutInflater inflater;
	private View detailView;
	private ListView listView;
	private Button cancel;
	private TextView title;
	private SharedPreferences settingPreference;
	private Typeface externalFont;
	CategoryDetail categoryDetail;
	private int senderId = 0;
	/**
	 * arrayList and idList are filled together, one entry per query row, so they must keep the
	 * same length and order.
	 */
	private ArrayList<SmsCategoryData> arrayList = new ArrayList<SmsCategoryData>();
	private ArrayList<String> idList = new ArrayList<String>();
	Boolean getFrom = false;
	/**
	 * size is set to the number of rows loaded by getDBRecord.
	 */
	int size = 0;

	public SelectCategory(Context context, ViewFlipper viewFlipper,
			int senderId) {
		this.senderId = senderId;
		this.context = context;
		this.viewFlipper = viewFlipper;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.detailView = this.inflater.inflate(R.layout.select_category, null);
		this.viewFlipper.addView(detailView);
		this.listView = (ListView) this.detailView.findViewById(R.id.listView);
		this.cancel = (Button) this.detailView.findViewById(R.id.cancelButton);

		this.title = (TextView) this.detailView.findViewById(R.id.title);

		this.settingPreference = this.context.getSharedPreferences(
				Constant.SETTING_PREFERENCE, Context.MODE_PRIVATE);
		// The font is read from the app's assets on every construction and is applied to the title
		// only when the language is Arabic.
		this.externalFont = Typeface.createFromAsset(this.context.getAssets(),
				"fonts/me_quran_volt_newmet.ttf");
		if (this.settingPreference.getString(Constant.SETTING_LANGUAGE_KEY,
				Constant.DEFAULT_LANGUAGE) != null) {
			if (this.settingPreference.getString(Constant.SETTING_LANGUAGE_KEY,
					Constant.DEFAULT_LANGUAGE).equals("Arabic"))
				this.title.setTypeface(this.externalFont);

			String packageName = this.context.getPackageName();
			// The header text comes from a string resource named after the stored language. For
			// example, a stored value of Arabic looks up Arabic_sms_library_header in this
			// package.
			String resourceName = this.settingPreference.getString(
					Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
					+ "_sms_library_header";
			int headerId = this.context.getResources().getIdentifier(resourceName, "string",
					packageName);
			this.title.setText(this.context.getString(headerId));
		}

		getDBRecord();
		SmsLibraryAdapter adapter = new SmsLibraryAdapter(this.context,
				R.layout.sms_library_adapter, arrayList);
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(this);

		this.cancel.setOnClickListener(this);

	}

	private void getDBRecord() {
		DBHelper myDbHelper = new DBHelper(this.context);
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		myDbHelper.openDataBase();
		SQLiteDatabase db = myDbHelper.getReadableDatabase();
		// cursor required to point to the current record
		Cursor cursor = null;
		try {
			// DISTINCT applies to the whole triple, so a category stored with two different
			// ImageName values appears as two rows.
			cursor = db.rawQuery(
					"SELECT DISTINCT SmsCategory,CategoryId,ImageName from SmsLibrary",
					null);
		} catch (Exception e) {
			Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
		}
		int i;
		if (cursor != null & cursor.getCount() != 0) {
			cursor.moveToFirst();
			int categoryColumn = cursor.getColumnIndex("SmsCategory");
			int idColumn = cursor.getColumnIndex("CategoryId");
			int imageColumn = cursor.getColumnIndex("ImageName");
			try {
				size = cursor.getCount();
				// Each pass adds one display entry and one id and then advances the cursor, which
				// keeps position i in both lists tied to row i.
				for (i = 0; i < cursor.getCount(); i++) {
					arrayList.add(new SmsCategoryData(cursor.getString(categoryColumn),
							cursor.getString(imageColumn)));
					// CategoryId is kept as text and parsed back in onItemClick; id 7 becomes "7"
					// here and 7 again there.
					idList.add(String.valueOf(cursor.getInt(idColumn)));
					cursor.moveToNext();
				}

			} catch (Exception e) {
				Log.d("exception", e.toString());
			}
		}
		cursor.close();
		myDbHelper.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position >= size) {
			this.getFrom = true;
		}
		
		// The detail page is added after this page, which makes it child 1, so index 1 is the page
		// displayed next.
		this.categoryDetail = new CategoryDetail(this.context, viewFlipper,
				Integer.valueOf(idList.get(position)), senderId, arrayList.get(position).category);
		this.viewFlipper.setDisplayedChild(1);
		// A back count of 1 tells SmsLibrary.onKeyDown to rebuild this list instead of closing the
		// activity.
		Constant.insertKeyBack(1);

	}

	/**
	 * Cancel on the list page finishes the activity without setting a result here.
	 */
	@Override
	public void onClick(View v) {
		((Activity) this.context).finish();
	}

}
