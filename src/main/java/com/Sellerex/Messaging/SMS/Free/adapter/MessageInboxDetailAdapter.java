/*
 * Renders each message of one conversation as a row showing either an incoming bubble (type 1) or
 * an outgoing bubble (any other type), with a time stamp and a body, plus an error marker on
 * outgoing rows. getView inflates a row or reuses a recycled one, keeps its child views in a
 * ViewHolder stored as the row's tag, and then fills the holder from the MessageData at that
 * position. Bodies go to a TextSearcher, which fills the body text view and the picture view of
 * the chosen side. Tapping either picture view passes that view's current drawable to
 * displayImagePopup, which shows it in a dialog.
 */
package com.Sellerex.Messaging.SMS.Free.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Sellerex.Messaging.SMS.Free.R;
import com.Sellerex.Messaging.SMS.Free.data.MessageData;
import com.Sellerex.Messaging.SMS.Free.urduKeyboard.TextSearcher;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Adapter class which is used to display the incoming and outgoing messages of a conversation in a list
 *
 */
public class MessageInboxDetailAdapter extends ArrayAdapter<MessageData>{
	
	/**
	 * Used to inflate rows and to build the picture dialog.
	 */
	private Context context;
	/**
	 * arraylist is used to display data in list
	 */
	private ArrayList<MessageData> arrayList = new ArrayList<MessageData>();
	/**
	 * Pattern for messages from an earlier day: the time followed by month and day.
	 */
	private DateFormat formatter = new SimpleDateFormat("hh:mm a ,MMM dd");
	/**
	 * Pattern used only to compare days: two instants format to the same string exactly when they
	 * fall on the same calendar day in the default zone.
	 */
	private DateFormat checkFormatter = new SimpleDateFormat("MMM dd yyyy");
	/**
	 * Pattern for messages from today: the time alone.
	 */
	private DateFormat matchFormatter = new SimpleDateFormat ( "hh:mm a" );
	private TextSearcher textSearcher;
	
	public MessageInboxDetailAdapter(Context context,int textViewResourceId, ArrayList<MessageData> objects) {
		super(context,textViewResourceId, objects);
		this.context = context;
		// The field holds the same list that was handed to super, so getView reads the same items
		// the adapter counts.
		arrayList = objects;
		textSearcher = new TextSearcher(context,true);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		final ViewHolder viewHolder;
		// A new row is inflated only when there is no recycled view to reuse; otherwise the
		// existing holder is taken from the tag.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.message_detail_row,null);
			
			viewHolder = new ViewHolder(); 
			
			viewHolder.dateTextView = (TextView)view.findViewById(R.id.dateTextView);
			viewHolder.incomingMessageLayout = (RelativeLayout)view.findViewById(R.id.incomingMessageLayout);
			viewHolder.incomingMessageBodyText = (TextView)view.findViewById(R.id.incomingMessageBodyText);
			viewHolder.errorImage = (ImageView)view.findViewById(R.id.errorImage);
			
			viewHolder.outcomingdateTextView = (TextView)view.findViewById(R.id.outcomingdateTextView);
			viewHolder.outcomingMessageLayout = (RelativeLayout)view.findViewById(R.id.outcomingMessageLayout);
			viewHolder.outcomingMessageBodyText = (TextView)view.findViewById(R.id.outcomingMessageBodyText);
			viewHolder.outcomingErrorImage = (ImageView)view.findViewById(R.id.outcomingErrorImage);
			viewHolder.incomPictureImgView = (ImageView)view.findViewById(R.id.incomPictureImgView);
			viewHolder.outcomPictureImgView = (ImageView)view.findViewById(R.id.outcomPictureImgView);
	
			// These listeners are attached once per inflated row and read the drawable when
			// tapped, so after recycling they show whichever picture the row currently displays.
			viewHolder.incomPictureImgView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Drawable drawable = viewHolder.incomPictureImgView.getDrawable();
					displayImagePopup(drawable);
				}
			});
			viewHolder.outcomPictureImgView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Drawable drawable = viewHolder.outcomPictureImgView.getDrawable();
					displayImagePopup(drawable);
				}
			});
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)view.getTag();
		}
		// Set on every bind, not only on inflation, so the tags follow the row as it is recycled
		// to new positions.
		viewHolder.incomingMessageBodyText.setTag(position);
		viewHolder.outcomingMessageBodyText.setTag(position);
		MessageData messageData = arrayList.get(position);

		// A row with a null body shows neither layout, so a recycled view keeps nothing it showed
		// before.
		if (messageData.body!=null){
			// The type string is parsed as a number; 1 selects the incoming layout, and every
			// other value selects the outgoing layout.
			if (Integer.valueOf(messageData.type) == 1){
				viewHolder.incomingMessageLayout.setVisibility(View.VISIBLE);
				viewHolder.outcomingMessageLayout.setVisibility(View.GONE);
			
				if (messageData.date!=null) {
					Calendar curDateCalendar = Calendar.getInstance(Locale.getDefault());
					Calendar dataCalendar = Calendar.getInstance();
					// The stored date is a string holding epoch milliseconds.
					dataCalendar.setTimeInMillis(Long.valueOf(messageData.date));
					String dateForMatch = checkFormatter.format(dataCalendar.getTime());
					String curDateForMatch = checkFormatter.format(curDateCalendar.getTime());
			
					// Equal day strings mean the message is from today, so only "hh:mm a" is
					// shown; otherwise the time is followed by month and day.
					if (curDateForMatch.equals(dateForMatch) ) {
						viewHolder.dateTextView.setText(matchFormatter.format(dataCalendar.getTime()));
					}else{
						viewHolder.dateTextView.setText(formatter.format(dataCalendar.getTime()));
					}
				}else{
					// A message with no date yet is shown as still being sent.
					viewHolder.dateTextView.setText("Sending...");
				}
				// The body is passed both as the first argument and as the text to display.
				textSearcher.setText(messageData.body,messageData.body,viewHolder.incomingMessageBodyText,viewHolder.incomPictureImgView);
			}else{
				viewHolder.outcomingMessageLayout.setVisibility(View.VISIBLE);
				viewHolder.incomingMessageLayout.setVisibility(View.GONE);
				if (messageData.date!=null) {
					Calendar curDateCalendar = Calendar.getInstance(Locale.getDefault());
					Calendar dataCalendar = Calendar.getInstance();
					dataCalendar.setTimeInMillis(Long.valueOf(messageData.date));
					String dateForMatch = checkFormatter.format(dataCalendar.getTime());
					String curDateForMatch = checkFormatter.format(curDateCalendar.getTime());
			
					if (curDateForMatch.equals(dateForMatch) ) {
						viewHolder.outcomingdateTextView.setText(matchFormatter.format(dataCalendar.getTime()));
					}else{
						viewHolder.outcomingdateTextView.setText(formatter.format(dataCalendar.getTime()));
					}
				}else{
					viewHolder.outcomingdateTextView.setText("Sending...");
				}
				// Only a positive error code shows the marker; zero, a negative code or no code
				// hide it. INVISIBLE keeps the marker's space in the layout.
				if (messageData.error_codeString!=null) {
					if (Integer.valueOf(messageData.error_codeString)==0 || Integer.valueOf(messageData.error_codeString) < 0 ) {
						viewHolder.outcomingErrorImage.setVisibility(View.INVISIBLE);
					}else{
						viewHolder.outcomingErrorImage.setVisibility(View.VISIBLE);
					}
				}else{
					viewHolder.outcomingErrorImage.setVisibility(View.INVISIBLE);
				}
				textSearcher.setText(messageData.body,messageData.body,viewHolder.outcomingMessageBodyText,viewHolder.outcomPictureImgView);
			}
		}else{
			viewHolder.incomingMessageLayout.setVisibility(View.GONE);
			viewHolder.outcomingMessageLayout.setVisibility(View.GONE);
		}
		return view;
	}
	
	/**
	 * Holds the row's child views so getView looks them up only once per inflated row.
	 */
	public static class ViewHolder {
		private TextView dateTextView;
		private RelativeLayout incomingMessageLayout;
		private TextView incomingMessageBodyText;
		public ImageView errorImage;
		
		private TextView outcomingdateTextView;
		private RelativeLayout outcomingMessageLayout;
		private TextView outcomingMessageBodyText;
		public ImageView outcomingErrorImage;
		private ImageView incomPictureImgView;
		private ImageView outcomPictureImgView;
	}

	/**
	 * Shows the given drawable full size in a dialog that back presses and outside taps cannot
	 * dismiss, so only the close button closes it.
	 */
	private void displayImagePopup(Drawable drawable){
		final Dialog dialog = new Dialog(context,R.style.CustomStyle);
		// Must be requested before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.imagepopup);
		
		ImageView imageView = (ImageView)dialog.findViewById(R.id.imageView);
		imageView.setImageDrawable(drawable);
		Button closeButton = (Button) dialog.findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
		
	}
	
}
