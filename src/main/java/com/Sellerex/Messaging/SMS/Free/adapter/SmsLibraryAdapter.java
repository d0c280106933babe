/*
 * Binds SmsCategoryData entries to rows inflated from sms_library_adapter, keeping each row's
 * views in a ViewHolder stored as the view's tag so recycled rows skip findViewById. Each row
 * shows the entry's category text and an image looked up by its imageName.
 */
package com.Sellerex.Messaging.SMS.Free.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Sellerex.Messaging.SMS.Free.R;
import com.Sellerex.Messaging.SMS.Free.data.SmsCategoryData;

import java.util.ArrayList;

public class SmsLibraryAdapter extends ArrayAdapter<SmsCategoryData> {

	int idView;

	private Context context;
	private ArrayList<SmsCategoryData> arrayList = new ArrayList<SmsCategoryData>();

	public SmsLibraryAdapter(Context context, int textViewResourceId,
			ArrayList<SmsCategoryData> arrayList) {
		super(context, textViewResourceId, arrayList);
		this.arrayList = arrayList;
		this.context = context;

	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		View v = convertView;

		if (v == null) {

			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.sms_library_adapter, null);

			holder = new ViewHolder();

			holder.textView = (TextView) v.findViewById(R.id.textView);
			holder.imageButton = (ImageView) v.findViewById(R.id.imageButton);
			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();
		}

		if (arrayList.get(position).category != null) {

			holder.textView.setText(arrayList.get(position).category);
		}

		// The name is resolved to a drawable id in this app's package on every bind, and the
		// drawable is cast to BitmapDrawable, so the resource must be a bitmap. A null category or
		// imageName leaves the recycled row's earlier text or image in place.
		if (arrayList.get(position).imageName != null) {
			String imageName = arrayList.get(position).imageName;

			int imageId = context.getResources().getIdentifier(
					imageName, "drawable", context.getPackageName());

			holder.imageButton
					.setImageBitmap(((BitmapDrawable) context.getResources()
							.getDrawable(imageId)).getBitmap());
		}

		return v;
	}

	public static class ViewHolder {
		public ImageView imageButton;
		public TextView textView;
	}

}
