/*
 * Shows the quotes of one library category as a list page inside a shared ViewFlipper and hands
 * the tapped quote on. The five-argument constructor inflates the page, adds it to the flipper,
 * titles it with the subject, loads the quotes through getDBRecord into arrayList and binds them
 * to the list, so a list position indexes arrayList directly. onItemClick either returns the quote
 * to the calling activity or forwards it, and the cancel button replaces the page with a fresh
 * SelectCategory.
 */
package com.Sellerex.Messaging.SMS.Free.smslibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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
import com.Sellerex.Messaging.SMS.Free.adapter.SmsLibraryDetailAdapter;
import com.Sellerex.Messaging.SMS.Free.db.DBHelper;
import com.Sellerex.Messaging.SMS.Free.folder.SmsInForward;

import java.io.IOException;
import java.util.ArrayList;

public class CategoryDetail implements AdapterView.OnItemClickListener, View.OnClickListener {
	SelectCategory selectCategory;
	private ArrayList<String> arrayList = new ArrayList<String>();
	/**
	 * categoryId picks the rows getDBRecord loads. senderId decides in onItemClick where the
	 * chosen quote goes: 1 or 2 return it as a result, and any other value forwards it.
	 */
	private int categoryId = 0, senderId = 0;
	private Context context;
	private ViewFlipper viewFlipper;
	private LayoutInflater inflater;
	private View detailView;
	private ListView listView;
	private Button cancel;
	private TextView title;
	private String subject;

	public CategoryDetail(int id, int senderId) {
		this.categoryId = id;
		this.senderId = senderId;
		getDBRecord();
		SmsLibraryDetailAdapter adapter = new SmsLibraryDetailAdapter(context,
				R.layout.detail_library_adapter, arrayList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * The context must be an Activity, because onItemClick casts it to one to set a result, start
	 * an activity and finish.
	 */
	public CategoryDetail(Context context, ViewFlipper viewFlipper, int id,
			int senderId, String subject) {
		this.context = context;
		this.viewFlipper = viewFlipper;
		this.categoryId = id;
		this.senderId = senderId;
		this.subject = subject;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.detailView = this.inflater.inflate(R.layout.detail_library, null);
		// The page is appended as the flipper's last child, and callers that switch pages with
		// setDisplayedChild rely on that index.
		this.viewFlipper.addView(detailView);
		this.listView = (ListView) this.detailView.findViewById(R.id.listView);
		this.title = (TextView) this.detailView.findViewById(R.id.title);
		this.title.setText(this.subject);
		this.cancel = (Button) this.detailView
				.findViewById(R.id.cancelButton);
		this.cancel.setOnClickListener(this);
		// Rows are loaded before the adapter is built, so the list opens already holding every
		// quote of the category.
		getDBRecord();
		SmsLibraryDetailAdapter adapter = new SmsLibraryDetailAdapter(
				this.context, R.layout.detail_library_adapter, arrayList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Appends the SmsQuote of every smsLibrary row whose CategoryId equals categoryId, in query
	 * order. createDataBase must run before openDataBase, and an IOException there becomes an
	 * Error.
	 */
	private void getDBRecord() {
		DBHelper myDbHelper = new DBHelper(context);
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		myDbHelper.openDataBase();
		SQLiteDatabase db = myDbHelper.getReadableDatabase();
		// cursor required to point to the current record
		Cursor cursor = null;
		int i;
		try {
			// categoryId is an int, so the quoted literal holds only digits, e.g. CategoryId = '3'.
			String categoryIdColumn = "CategoryId";
			String[] cols = new String[] { "SmsQuote" };
			// specify a WHERE clause
			cursor = db.query("smsLibrary", cols, categoryIdColumn + " = '"
					+ this.categoryId + "'", null, null, null, null);
		} catch (Exception e) {
			Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
		}
		// With zero matching rows, getCount is 0 and the loop below adds nothing, which leaves an
		// empty list.
		cursor.moveToFirst();
		int quoteColumn = cursor.getColumnIndex("SmsQuote");
		try {
			// Rows are read in query order, so three matching rows put their quotes at indices 0,
			// 1 and 2, the same positions onItemClick later receives.
			for (i = 0; i < cursor.getCount(); i++) {
				arrayList.add(cursor.getString(quoteColumn));
				cursor.moveToNext();
			}

		} catch (Exception e) {
			// A read failure ends the loop early but keeps the quotes already appended.
			Log.d("exception", e.toString());
		}
		// The quotes already read stay in arrayList after the cursor and helper are closed.
		cursor.close();
		myDbHelper.close();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The result code equals senderId, so the caller can tell its two request kinds apart; the
		// quote travels under the SelectedSms extra.
		if (senderId == 1) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("SelectedSms", arrayList.get(position));
			((Activity) context).setResult(1, returnIntent);
			((Activity) context).finish();
		} else if (senderId == 2) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("SelectedSms", arrayList.get(position));
			((Activity) context).setResult(2, returnIntent);
			((Activity) context).finish();
		} else {
			// Any other senderId, including the default 0, opens SmsInForward with the quote under
			// MessageRow and then closes the library activity.
			Intent forwardIntent = new Intent(context, SmsInForward.class);
			Bundle extras = new Bundle();
			extras.putString("MessageRow", arrayList.get(position));
			forwardIntent.putExtras(extras);
			((Activity) context).startActivity(forwardIntent);
			((Activity) context).finish();
		}

	}

	@Override
	public void onClick(View v) {

		// Removing every child first leaves the new SelectCategory page as the flipper's only
		// child, at index 0.
		this.viewFlipper.removeAllViews();
		this.selectCategory = new SelectCategory(this.context, viewFlipper,
				senderId);
	}
}
