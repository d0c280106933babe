/*
 * Shows a list or grid of bitmap thumbnails held in the list passed to the constructor, one image
 * view per item. Each call inflates a new row view, and a null bitmap leaves that cell's image
 * empty.
 */
package com.Sellerex.Messaging.SMS.Free.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Sellerex.Messaging.SMS.Free.R;

import java.util.ArrayList;

public class CardImageAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<Bitmap>mImageArray = new ArrayList<Bitmap>();
	
	public CardImageAdapter(Context c,int textViewResourceId, ArrayList<Bitmap>cardThumbs) {
		mImageArray = cardThumbs;
		context = c;
	}

	@Override
	public int getCount() {
		return mImageArray.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the bitmap, so callers get an Integer back from getItem.
		return position;
	}

	@Override
	public long getItemId(int arg0) {
		// Every item reports ID 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call and any recycled convertView is ignored.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.smile_row, null);

		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
		if (mImageArray.get(position) != null) {
			imageView.setImageBitmap(mImageArray.get(position));
		}
		return convertView;
	}
}
