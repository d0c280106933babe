/*
 * Shows a grid of images whose drawable resource IDs come from a list of MMSData items. Each call
 * to getView inflates a new cell and uses the item's image ID as the cell's background.
 */
package com.Sellerex.Messaging.SMS.Free.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Sellerex.Messaging.SMS.Free.R;
import com.Sellerex.Messaging.SMS.Free.constant.Constant;
import com.Sellerex.Messaging.SMS.Free.data.MMSData;

import java.util.ArrayList;

public class MMSAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<MMSData> smileArrayList = new ArrayList<MMSData>();

	/**
	 * Leaves the list empty, so an adapter built this way reports zero items.
	 */
	public MMSAdapter(Context c) {
		context = c;
	}

	public MMSAdapter(Context c, int textViewResourceId, ArrayList<MMSData> smileArrayList) {
		context = c;
		this.smileArrayList = smileArrayList;

		Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/me_quran_volt_newmet.ttf");
		SharedPreferences sp = context.getSharedPreferences(Constant.SETTING_PREFERENCE, Context.MODE_PRIVATE);

	}

	@Override
	public int getCount() {
		return smileArrayList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Items cannot be fetched through the adapter; getItem gives null for every position.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		// Every item reports ID 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call, and convertView is never reused.
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.smile_row, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

		if (smileArrayList.get(position) != null) {
			// The image field is a drawable resource ID, applied as the background rather than the
			// image content, and a null item leaves the cell blank.
			imageView.setBackgroundResource(smileArrayList.get(position).image);
		}
		return view;
	}
}
