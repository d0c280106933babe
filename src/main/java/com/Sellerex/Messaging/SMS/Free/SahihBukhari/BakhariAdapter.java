/*
 * Binds a list of strings to rows of the quran_surah_adapter layout for a ListView. Row views are
 * reused through a ViewHolder kept in each view's tag. Each row shows only its string in
 * translTextView, and the other text view is hidden.
 */
package com.Sellerex.Messaging.SMS.Free.SahihBukhari;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Sellerex.Messaging.SMS.Free.R;

import java.util.ArrayList;

public class BakhariAdapter extends ArrayAdapter<String> {

	 private ArrayList<String> chapterList=new ArrayList<String>();
	 private Context context;
	 int idView;
	 public static class ViewHolder {
	        /**
	         * Both views are looked up once per inflated row, so recycled rows skip findViewById.
	         */
	        public TextView surahTextView,translTextView;
	        
	    }
	 public BakhariAdapter(Context context, int textViewResourceId,
			 ArrayList<String> chapterList) {
			 super(context, textViewResourceId, chapterList);
			 this.chapterList = chapterList;
			 this.context = context;
			}

	 @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View v = convertView;
	        ViewHolder holder;
	       
	        if (v == null) {
	        	 
	        
	        	 LayoutInflater  inflater = (LayoutInflater)context.getSystemService
	             (Context.LAYOUT_INFLATER_SERVICE);
	        	 // Inflating with a null parent is why the row is built here rather than by the
	        	 // ArrayAdapter superclass.
	        	 v = inflater.inflate(R.layout.quran_surah_adapter, null);
	        	holder = new ViewHolder();
	        	 holder.surahTextView= (TextView)v.findViewById(R.id.surahTextView);  
		           	  holder.translTextView= (TextView)v.findViewById(R.id.translTextView);  
	            
	            
	            // Hidden only when the row is first inflated; a recycled row keeps it hidden
	            // because nothing here shows it again.
	            holder.surahTextView.setVisibility(View.GONE);
	            v.setTag(holder);
	        } else {
	            holder = (ViewHolder) v.getTag();
	        }
	        // A null entry sets no text, so the row keeps whatever text its view already holds.
	        if(chapterList.get(position)!=null){
	        	holder.translTextView.setText(chapterList.get(position));  
 		   
  	   }
	        
	 	 return v;
	    }

}
