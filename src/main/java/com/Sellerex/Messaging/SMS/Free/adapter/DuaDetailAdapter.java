/*
 * Shows a list of images whose asset file names come from a list. Each row's bitmap is decoded
 * from the dua asset folder the first time that row is displayed. The bitmap is then cached by row
 * position for later binds.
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
import java.util.ArrayList;
import java.util.HashMap;

public class DuaDetailAdapter extends ArrayAdapter<String> {

	/**
	 * The constructor replaces this with the caller's list itself, and getView reads file names
	 * from it by position.
	 */
	private ArrayList<String> fileNames = new ArrayList<String>();
	/**
	 * Cache keys are row positions turned into strings, so two rows naming the same file are
	 * decoded and stored separately.
	 */
	private HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private Context context;

	public DuaDetailAdapter(Context context, int textViewResourceId, ArrayList<String> fileNames) {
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

		// The row's position doubles as its cache key; position 5 is stored under "5".
		holder.imageHeader.setImageBitmap(getBitmapFromAsset(position+"", fileNames.get(position)));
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
				istr = mngr.open("Hisnalmuslim Data/dua/"+strName);
				mIconImage = BitmapFactory.decodeStream(istr);
				istr.close();
				// The bitmap is stored only when open and decode both finish, so a missing file is
				// tried again on each later bind.
				cache.put(pos, mIconImage);
			} catch(Throwable ex) {
				ex.printStackTrace();
				// An OutOfMemoryError empties the whole cache to release bitmaps, and this row is
				// left with a null image.
				if(ex instanceof OutOfMemoryError) cache.clear();
			}
		}
		return mIconImage;
	}

	public static class ViewHolder {
		public ImageView imageHeader;
	}
}
