/*
 * Shows a list of header images whose asset file names are given as an array. Each row decodes its
 * image from the Titles asset folder on first display and caches the bitmap under the row
 * position. If memory runs out, the whole cache is emptied and that row gets no image.
 */
package com.Sellerex.Messaging.SMS.Free.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.Sellerex.Messaging.SMS.Free.R;

import java.io.InputStream;
import java.util.HashMap;

public class DuaAdapter extends ArrayAdapter<String> {

	/**
	 * The constructor replaces this 132-slot array with the caller's array, so the row count
	 * follows the argument.
	 */
	private String[] fileNames = new String[132];
	/**
	 * Keyed by the row position as a string, not by file name.
	 */
	private HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private Context context;

	public DuaAdapter(Context context, int textViewResourceId, String[] fileNames) {
		super(context, textViewResourceId, fileNames);
		this.fileNames=fileNames;
		this.context=context;
		cache = new HashMap<String, Bitmap>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.dua_list_adapter, null);
			holder = new ViewHolder();

			holder.imageHeader = (ImageView) convertView.findViewById(R.id.imageHeader);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.imageHeader.setTag(position);

		// Position 3, for example, becomes cache key "3".
		holder.imageHeader.setImageBitmap(getBitmapFromAsset(position+"", fileNames[position]));
		return convertView;
	}

	private Bitmap getBitmapFromAsset(String pos, String strName) {
		Bitmap mIconImage = null;
		if(cache.containsKey(pos) == true) {
			mIconImage = cache.get(pos);
		}else {
			AssetManager mngr = context.getAssets();
			InputStream istr;
			try { 
				istr = mngr.open("Hisnalmuslim Data/Titles/"+strName);
				mIconImage = BitmapFactory.decodeStream(istr);
				istr.close();
				// Only a successful decode is cached, so a file that fails to load is retried the
				// next time its row is shown.
				cache.put(pos, mIconImage);
			} catch(Throwable ex) {
				ex.printStackTrace();
				// Catching Throwable also traps OutOfMemoryError, and clearing every cached bitmap
				// frees memory for later rows while this row shows nothing.
				if(ex instanceof OutOfMemoryError) cache.clear();
			}
		}
		return mIconImage;
	}

	public static class ViewHolder {
		public ImageView imageHeader;
	}
}
