/*
 * Builds a surah picker inside a shared ViewFlipper. The constructor inflates the select_category
 * page, adds it to the flipper, titles it and fills its list with 114 drawable ids that it finds
 * by name. A row tap creates a QuranListDetail for that surah, passing on the same context,
 * flipper and senderId, and then shows child 1. The one instance listens to both the list and the
 * cancel button, so onClick only ever closes the hosting Activity, and context must therefore be
 * an Activity.
 */
package com.Sellerex.Messaging.SMS.Free.AlQuran;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.Sellerex.Messaging.SMS.Free.R;

import java.util.ArrayList;

/**
 * First page of the flipper: the 114 surahs, each row showing its sname_<n> drawable. Its cancel
 * button closes the whole activity.
 */
public class QuranList implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	/**
	 * Holds only the latest detail page; each tap replaces it with a new one.
	 */
	QuranListDetail categoryDetail;
	private ArrayList<Integer> surahImages = new ArrayList<Integer>();
	private Context context;
	private ViewFlipper viewFlipper;
	private int senderId;

	public QuranList(Context context, ViewFlipper viewFlipper, int senderId) {
		this.context = context;
		this.viewFlipper = viewFlipper;
		this.senderId = senderId;
		// Final so that the adapter's getView below can inflate rows with it.
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.select_category, null);
		this.viewFlipper.addView(rootView);
		ListView listView = (ListView) rootView.findViewById(R.id.listView);
		Button cancel = (Button) rootView.findViewById(R.id.cancelButton);
		TextView title = (TextView) rootView.findViewById(R.id.title);
		title.setText("Select Surah");
		// Position p holds the id for p + 1, so row 0 shows sname_1.
		for (int n = 1; n <= 114; n++) {
			surahImages.add(context.getResources().getIdentifier("sname_" + n, "drawable", context.getPackageName()));
		}
		listView.setAdapter(new ArrayAdapter<Integer>(context, R.layout.dua_list_adapter, surahImages) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.dua_list_adapter, null);
				}
				((ImageView) convertView.findViewById(R.id.imageHeader)).setImageResource(surahImages.get(position));
				return convertView;
			}
		});
		listView.setOnItemClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Surah n is both the asset file and the SelectedSurah passed on. The new page is child 1.
		int n = position + 1;
		categoryDetail = new QuranListDetail(context, viewFlipper, n, n, senderId, surahImages.get(position));
		viewFlipper.setDisplayedChild(1);
	}

	@Override
	public void onClick(View arg0) {
		((Activity) context).finish();
	}
}
