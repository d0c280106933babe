/*
 * Renders the conversation list: each row shows a contact picture, a name or number with a message
 * count, a preview of the body, an unread marker, a time or date and an error marker. getView
 * reuses rows through a ViewHolder kept as the row's tag and fills it from the MessageData at that
 * position. Pictures come from getProfileDBPicture (a named asset image) or getProfilePicture (an
 * address-book photo), each backed by a static map keyed by number; rows with neither source get a
 * default drawable. Tapping a picture opens ContactGalleryView with that row's MessageData.
 */
package com.Sellerex.Messaging.SMS.Free.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Sellerex.Messaging.SMS.Free.ContactImageGallery.ContactGalleryView;
import com.Sellerex.Messaging.SMS.Free.R;
import com.Sellerex.Messaging.SMS.Free.data.MessageData;
import com.Sellerex.Messaging.SMS.Free.urduKeyboard.TextSearcher;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Adapter class which is used for mapping message data into a list
 * 
 *
 */
public class MessageListAdapter extends ArrayAdapter<MessageData>{
	private Context context;
	/**
	 * The constructor replaces this with the list given to super, so positions index the adapter's
	 * own items.
	 */
	private ArrayList<MessageData> messageArrayList = new ArrayList<MessageData>();
	private DateFormat formatter = new SimpleDateFormat("hh:mm a ,MMM dd");
	private DateFormat checkFormatter = new SimpleDateFormat("MMM dd yyyy");
	private DateFormat matchFormatter = new SimpleDateFormat ( "hh:mm a" );
	/**
	 * Address-book photos keyed by number. Because the field is static, all instances share it,
	 * and each constructor replaces it with an empty map.
	 */
	private static HashMap<String, Bitmap> cache;
	/**
	 * Asset images keyed by number, shared and reset in the same way as the address-book photo
	 * map.
	 */
	private static HashMap<String, Bitmap> dbCacheImage;
	private TextSearcher textSearcher;
	
	public MessageListAdapter(Context context,int row,ArrayList<MessageData> objects) {
		super(context,row,objects);
		this.context = context;
		messageArrayList = objects;
		cache = new HashMap<String, Bitmap>();
		dbCacheImage = new HashMap<String, Bitmap>();
		textSearcher = new TextSearcher(context,false);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		View view = convertView;
		if(view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.inbox_list_adapter, null);
			
			viewHolder = new ViewHolder();
			
			viewHolder.nameText = (TextView) view.findViewById(R.id.nameText);
			viewHolder.numberText = (TextView) view.findViewById(R.id.numberTextView);
			
			viewHolder.descriptionText = (TextView) view.findViewById(R.id.descriptionText);
			viewHolder.dateText = (TextView) view.findViewById(R.id.dateText);		
			viewHolder.dataLayout = (RelativeLayout)view.findViewById(R.id.dataLayout);
			viewHolder.imageButton = (ImageView)view.findViewById(R.id.imageButton);
			viewHolder.errorImage = (ImageView)view.findViewById(R.id.errorImage);
			viewHolder.newSmsImage = (ImageView)view.findViewById(R.id.newSmsImage);
			// Keeps the preview from taking focus, so focus and clicks go to the list row instead.
			viewHolder.descriptionText.setFocusable(false);
			
			viewHolder.imageButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Reads the position set at bind time, so the gallery opens for the message
					// the row shows now rather than the one it was inflated for.
					int taggedPosition = (Integer) v.getTag();
					Intent intent = new Intent(context,ContactGalleryView.class);
					intent.putExtra("ImageInfo",messageArrayList.get(taggedPosition));
					context.startActivity(intent);
				}
			});

			view.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)view.getTag();
		}
		viewHolder.imageButton.setTag(position);
		viewHolder.descriptionText.setTag(position);
		
		MessageData messageData = messageArrayList.get(position);
		// Visibility is reset on every bind so a recycled row is always shown.
		viewHolder.dataLayout.setVisibility(View.VISIBLE);
		
		// Picture source order: an asset image name wins; otherwise a contact id together with an
		// address; otherwise the default head drawable.
		if (messageData.contactImageName != null) {
			viewHolder.imageButton.setImageBitmap(getProfileDBPicture(messageData.address,messageData.contactImageName));
		}else if (messageData.ContactID != null && messageData.address!=null) {
			viewHolder.imageButton.setImageBitmap(getProfilePicture(context,messageData.address, messageData.ContactID));
		}else{
			viewHolder.imageButton.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_stranger_head));
		}
		// A known contact name is preferred over the raw address. A counter of 1 or -1 shows no
		// count, while any other value is appended, so a counter of "5" shows " (5)".
		if (messageData.person!=null) {
			
			if (Integer.valueOf(messageData.counter)!=-1) {
				if (Integer.valueOf(messageData.counter)==1) {
					viewHolder.nameText.setText(messageData.person);
					viewHolder.numberText.setText("");
				}else{
					viewHolder.nameText.setText(messageData.person);
					viewHolder.numberText.setText(" ("+ messageData.counter +")");
				}
			}else{
				viewHolder.nameText.setText(messageData.person);
				viewHolder.numberText.setText("");
			}
			
		}else if (messageData.address!=null && Integer.valueOf(messageData.counter)!=-1) {
			if (Integer.valueOf(messageData.counter)==1) {
				viewHolder.nameText.setText(messageData.address);
				viewHolder.numberText.setText("");
			}else{
				viewHolder.nameText.setText(messageData.address);
				viewHolder.numberText.setText(" ("+ messageData.counter +")");
			}
			
		}else if(messageData.address!=null && Integer.valueOf(messageData.counter)==-1){
			viewHolder.nameText.setText(messageData.address);
			viewHolder.numberText.setText("");
		}
		if(messageData.body!=null){
			// A read value of 0 marks the message as unread and shows the new-message marker; both
			// branches hand the message id string and the body to TextSearcher.
			if (messageData.read==0) {
				viewHolder.newSmsImage.setVisibility(View.VISIBLE);
			
				textSearcher.setText(String.valueOf(messageData.id), messageData.body,viewHolder.descriptionText,null);
			}else {
				viewHolder.newSmsImage.setVisibility(View.GONE);
			
				textSearcher.setText(String.valueOf(messageData.id), messageData.body,viewHolder.descriptionText,null);
			}
		}
		
		// Same day test as the message detail rows: today shows only the time, and any earlier day
		// adds month and day.
		if (messageData.date!=null) {
			Calendar curDateCalendar = Calendar.getInstance(Locale.getDefault());
			Calendar dataCalendar = Calendar.getInstance();
			dataCalendar.setTimeInMillis(Long.valueOf(messageData.date));
			String dateForMatch = checkFormatter.format(dataCalendar.getTime());
			String curDateForMatch = checkFormatter.format(curDateCalendar.getTime());
			
			if (curDateForMatch.equals(dateForMatch) ) {
				viewHolder.dateText.setText(matchFormatter.format(dataCalendar.getTime()));
			}else{
				viewHolder.dateText.setText(formatter.format(dataCalendar.getTime()));
			}
		}
		
		// Only a positive error code shows the marker; zero, negative or no code hide it while
		// keeping its space.
		if (messageData.error_codeString!=null) {
			if (Integer.valueOf(messageData.error_codeString)==0 || Integer.valueOf(messageData.error_codeString) < 0 ) {
				viewHolder.errorImage.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.errorImage.setVisibility(View.VISIBLE);
			}
		}else{
			viewHolder.errorImage.setVisibility(View.INVISIBLE);
		}
		
		return view;
	}
	
	/**
	 * Caches the row's child views so getView looks them up only when a row is inflated.
	 */
	private class ViewHolder {
		public TextView nameText;
		public TextView numberText;
		
		public TextView descriptionText;
		public TextView dateText;
		public RelativeLayout dataLayout;
		public ImageView imageButton;
		public ImageView errorImage;
		public ImageView newSmsImage;
	}


	/**
	 * Function to get the profile picture in case of contact is available in the address book
	 * @param activity
	 * @param number
	 * @param ContactID
	 * @return Bitmap image from contact Address Book
	 */
	public Bitmap getProfilePicture(Context activity, String number,String ContactID) {
		// The cache is keyed by number, not by contact id, so the first photo loaded for a number
		// is returned for it afterwards. A miss loads the photo through the older Contacts.People
		// API, passing the default head resource as the placeholder, and stores the result.
		Bitmap photo;
		if(cache.containsKey(number)){
			photo = cache.get(number);
		}else{
			// ContactID must parse as a long; it becomes the row id appended to the people content
			// URI.
			Uri url = ContentUris.withAppendedId(Contacts.People.CONTENT_URI, Long.valueOf(ContactID));
			photo = Contacts.People.loadContactPhoto(context, url, R.drawable.default_stranger_head, null);
			cache.put(number, photo);
		}
		return photo;
	}
	
	/**
	 * Function to get picture from the assets in case of data contains contactImageName coloumn 
	 * @param number
	 * @param imageName
	 * @return Bitmap data for image
	 */
	public Bitmap getProfileDBPicture(String number,String imageName) {
		// The first call for a number opens the asset and decodes it. If opening throws, photo
		// stays null and null is cached, so later calls for that number return null without
		// retrying.
		Bitmap photo = null;
		if(dbCacheImage.containsKey(number)){
			photo = dbCacheImage.get(number);
		}else{
			AssetManager assetManager = context.getAssets();
			InputStream istr;
			try {
				// Asset images live under "ContactImage/", named by imageName.
				istr = assetManager.open("ContactImage/"+imageName);
				photo = BitmapFactory.decodeStream(istr);
				istr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Stores the result whether or not decoding succeeded.
			dbCacheImage.put(number, photo);
		}
		return photo;
	}

}
