/*
 * Shows message strings one per row. ArrayAdapter gets the list for counting and items, and
 * getView reads the same list, inflating the caller's row layout only when no recycled view is
 * given and setting its textView to the string at that position.
 */
package com.Sellerex.Messaging.SMS.Free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Sellerex.Messaging.SMS.Free.R;

import java.util.ArrayList;

/**
 * One SMS library message per row of the given row layout.
 */
public class SmsLibraryDetailAdapter extends ArrayAdapter<String> {

	private Context context;
	private int rowLayout;
	private ArrayList<String> arrayList = new ArrayList<String>();

	public SmsLibraryDetailAdapter(Context context, int textViewResourceId,
			ArrayList<String> arrayList) {
		super(context, textViewResourceId, arrayList);
		this.context = context;
		this.rowLayout = textViewResourceId;
		this.arrayList = arrayList;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the layout params on the row layout's root are not
			// applied.
			v = vi.inflate(rowLayout, null);
		}
		TextView textView = (TextView) v.findViewById(R.id.textView);
		textView.setText(arrayList.get(position));
		return v;
	}
}
