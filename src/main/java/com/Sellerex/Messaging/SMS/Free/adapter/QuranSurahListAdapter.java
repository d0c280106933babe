/*
 * Binds a list of Arabic text strings and a parallel list of translations to rows inflated from
 * quran_surah_adapter, reusing each row through a ViewHolder stored in its tag. For each row,
 * getView reshapes the Arabic text, strips line breaks and two marks, trims its tail, and appends
 * the row number from arabicNumber between ornament characters. Only the first row shows the
 * header image given to the constructor. The custom font is loaded once in the constructor and
 * applied when a row is first inflated, so recycled rows keep it.
 */
package com.Sellerex.Messaging.SMS.Free.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Sellerex.Messaging.SMS.Free.R;
import com.eAlim.utils.ArabicUtilities;

import java.util.ArrayList;

public class QuranSurahListAdapter extends ArrayAdapter<String> {
	int idView;
	private int imageId;
	private ArrayList<String> surahList = new ArrayList<String>();
	private ArrayList<String> translatedSuraList = new ArrayList<String>();

	private Context context;
	private Typeface font1 = null;

	/**
	 * surahList also backs the ArrayAdapter, so its size sets the row count; translatedSuraList
	 * may be shorter or null.
	 */
	public QuranSurahListAdapter(Context context, int textViewResourceId,
			ArrayList<String> surahList,
			ArrayList<String> translatedSuraList, int imageId) {
		super(context, textViewResourceId, surahList);

		this.surahList = surahList;
		this.translatedSuraList = translatedSuraList;
		this.context = context;
		this.imageId = imageId;
		this.font1 = Typeface.createFromAsset(context.getAssets(),
				"fonts/PDMS_IslamicFont.ttf");

	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		View v = convertView;

		if (v == null) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.quran_surah_adapter, null);

			holder = new ViewHolder();

			holder.surahTextView = (TextView) v
					.findViewById(R.id.surahTextView);
			holder.translTextView = (TextView) v
					.findViewById(R.id.translTextView);
			holder.imageHeader = (ImageView) v.findViewById(R.id.imageHeader);

			holder.surahTextView.setTypeface(font1);
			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();
		}

		// A recycled row may have shown the header before, so every position other than 0 must
		// hide it explicitly.
		holder.imageHeader.setTag(position);
		if (position == 0) {

			holder.imageHeader.setBackgroundResource(this.imageId);
			holder.imageHeader.setVisibility(View.VISIBLE);
		} else {
			holder.imageHeader.setVisibility(View.GONE);
		}

		if (surahList.get(position) != null) {

			String ayahText = surahList.get(position);

			ayahText = ArabicUtilities.reshape(ayahText);
			ayahText = ayahText.replace('\r', ' ').replace('\n', ' ');

			// remove the Arabic end-of-ayah sign
			ayahText = ayahText.replace("\u06dd", "");
			// remove the Arabic rub el hizb star
			ayahText = ayahText.replace("\u06de", "");

			// Cuts at two characters before the last space, dropping the last word and those two
			// characters: for "abcd ef", lastIndexOf gives 4, so substring(0, 2) keeps "ab".
			ayahText = ayahText.substring(0, ayahText.lastIndexOf(" ") - 2);

			holder.surahTextView.setText(ayahText.trim());
			holder.surahTextView.setTextSize(30);

			// for add ornament
			holder.surahTextView.append("\ufd3f" + arabicNumber(position + 1) + "\ufd3e" + "\u0672");

		}

		// The translation view is set when the list exists and either the position is past its
		// end, which gives empty text, or the entry is not null; a null entry leaves whatever text
		// the recycled row held.
		if (translatedSuraList != null
				&& (position > (translatedSuraList.size() - 1) || translatedSuraList.get(position) != null)) {

			String translation = null;

			if (position > (translatedSuraList.size() - 1)) {

				translation = "";
			} else {

				translation = translatedSuraList.get(position);
			}

			translation = translation.replace("\r", "");
			holder.translTextView.setText(translation);
		}

		return v;
	}

	/**
	 * Walks the decimal digits from last to first and maps each to its Arabic-Indic digit, so the
	 * result is reversed: 12 gives U+0662 then U+0661.
	 */
	public String arabicNumber(int num) {
		String str = Integer.toString(num);
		char[] arrNum = str.toCharArray();
		StringBuilder sBuilder = new StringBuilder();
		
		for (int i = arrNum.length-1; i>=0 ; i--) {
			
			if (arrNum[i] == '0') {
				sBuilder.append("\u0660");
			}
			else if (arrNum[i] == '1') {
				sBuilder.append("\u0661");
			}
			else if (arrNum[i] == '2') {
				sBuilder.append("\u0662");
			}
			else if (arrNum[i] == '3') {
				sBuilder.append("\u0663");
			}
			else if (arrNum[i] == '4') {
				sBuilder.append("\u0664");
			}
			else if (arrNum[i] == '5') {
				sBuilder.append("\u0665");
			}
			else if (arrNum[i] == '6') {
				sBuilder.append("\u0666");
			}
			else if (arrNum[i] == '7') {
				sBuilder.append("\u0667");
			}
			else if (arrNum[i] == '8') {
				sBuilder.append("\u0668");
			}
			else if (arrNum[i] == '9') {
				sBuilder.append("\u0669");
			}
		}
		
		return sBuilder.toString();
	}
	

	public static class ViewHolder {

		public TextView surahTextView;
		public TextView translTextView;
		public ImageView imageHeader;
	}
}
