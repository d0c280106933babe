/*
 * Backs a grid of smiley cells from a list of code strings. The count and the items come straight
 * from that list, each item's id is its position, and getView sets a cell's image to the resource
 * that Constant.emoticons maps that cell's code to.
 */
package com.Sellerex.Messaging.SMS.Free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Sellerex.Messaging.SMS.Free.R;
import com.Sellerex.Messaging.SMS.Free.constant.Constant;

import java.util.ArrayList;

/**
 * Smiley grid: each cell is the row layout showing the drawable that Constant.emoticons maps its
 * code to.
 */
public class ImageAdapter extends BaseAdapter {

	private Context context;
	private int rowLayout;
	private ArrayList<String> smileCodes = new ArrayList<String>();

	public ImageAdapter(Context c, int textViewResourceId, ArrayList<String> codes) {
		context = c;
		rowLayout = textViewResourceId;
		// The caller's list is kept, not copied, so the grid reads that list as it stands at each
		// call.
		smileCodes = codes;
	}

	@Override
	public int getCount() {
		return smileCodes.size();
	}

	@Override
	public Object getItem(int position) {
		return smileCodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell already has the row layout, so only its image is replaced.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(rowLayout, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
		imageView.setImageResource(Constant.emoticons.get(smileCodes.get(position)));
		return convertView;
	}
}
