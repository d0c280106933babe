/*
 * Shows a scrollable list of phone-book entries with a name, a number and a contact picture, and
 * filters it by name as the user types. The filter always searches the full copy taken at
 * construction and writes its matches into the visible list. It then rebuilds the adapter's own
 * item list so the list view redraws. Pictures come from an asset file or a contact photo and are
 * cached by phone number in static maps. Tapping a picture opens the contact gallery screen for
 * that row's entry.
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
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Sellerex.Messaging.SMS.Free.ContactImageGallery.ContactGalleryView;
import com.Sellerex.Messaging.SMS.Free.R;
import com.Sellerex.Messaging.SMS.Free.data.PhoneAddressBookData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("unchecked")
public class AndroidPhoneBookAdapter extends ArrayAdapter<PhoneAddressBookData>{

	Context context;
	/**
	 * The rows currently shown, which getView reads by position; publishResults replaces it after
	 * each filter pass.
	 */
	private ArrayList<PhoneAddressBookData> phoneList;
	/**
	 * Full unfiltered copy of the constructor list; every search starts from it, so clearing the
	 * query brings back all entries.
	 */
	private ArrayList<PhoneAddressBookData> originalList;
	private CountryFilter filter;
	/**
	 * Static, so contact photos loaded by one adapter instance are reused by later instances for
	 * the same phone number.
	 */
	private static HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
	/**
	 * Although static, each constructor replaces it with an empty map, so asset pictures are
	 * cached per adapter instance.
	 */
	private static HashMap<String, Bitmap> dbCacheImage;

	public AndroidPhoneBookAdapter(Context context, int textViewResourceId, ArrayList<PhoneAddressBookData> phoneList) {
		super(context, textViewResourceId, phoneList);
		this.context=context;
		// Both lists are copies, so later filtering never changes the caller's list object.
		this.phoneList = new ArrayList<PhoneAddressBookData>();
		this.phoneList.addAll(phoneList);
		this.originalList = new ArrayList<PhoneAddressBookData>();
		this.originalList.addAll(phoneList);
		dbCacheImage = new HashMap<String, Bitmap>();
	}

	@Override
	public Filter getFilter() {
		// Created on first request and then reused for every later query.
		if (filter == null){
			filter = new CountryFilter();
		}
		return filter;
	}

	private class ViewHolder {
		TextView nameText,numberText;
		CheckBox checker;
		ImageView imageButton;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.phone_address_book_adapter, null);
			holder = new ViewHolder();

			holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
			holder.numberText = (TextView) convertView.findViewById(R.id.numberText);
			holder.checker = (CheckBox) convertView.findViewById(R.id.checker);
			// The checkbox in the shared row layout is not used in this list, so it is hidden.
			holder.checker.setVisibility(View.GONE);
			holder.imageButton = (ImageView)convertView.findViewById(R.id.imageButton);
			holder.imageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is attached only once per inflated view, so the row is read
					// from the tag that getView refreshes on every bind.
					int rowPosition = (Integer)v.getTag();
					Intent galleryIntent = new Intent(context,ContactGalleryView.class);
					// PhoneAddressBookData implements Serializable, so the entry goes in as a
					// Serializable extra.
					galleryIntent.putExtra("ImageContactInfo", phoneList.get(rowPosition));
					context.startActivity(galleryIntent);
				}
			});
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Must run on every bind, including recycled views, or a click would open the entry of
		// whichever row the view showed first.
		holder.imageButton.setTag(position);
		PhoneAddressBookData data = phoneList.get(position);

		// Picture priority: an asset image name wins, then a contact ID together with a number,
		// otherwise the default head drawable.
		if(data.contactImageName != null) {
			// Clears any picture left over from a recycled row before the new bitmap is set.
			holder.imageButton.setImageDrawable(null);
			holder.imageButton.setImageBitmap(getProfileDBPicture(data.number,data.contactImageName));
		}else if(data.ContactID != null && data.number != null) {
			holder.imageButton.setImageDrawable(null);
			holder.imageButton.setImageBitmap(getProfilePicture(context,data.number,data.ContactID));
		}else {
			holder.imageButton.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_stranger_head));
		}


		if (data.name != null) {
			holder.nameText.setText(data.name);
		}else {
			holder.nameText.setText("UnKnow");
		}


		if (data.number != null) {
			holder.numberText.setText(data.number);
		}
		return convertView;
	}

	public Bitmap getProfilePicture(Context activity, String address, String ContactID)
	{
		Bitmap mIcon;  
		// Keyed by phone number, not contact ID, so two contacts sharing a number show whichever
		// photo was loaded first.
		if(cache.containsKey(address) == true) {
			mIcon = cache.get(address);
		}else {
			// A ContactID that is not a decimal number throws NumberFormatException here.
			Uri contactUri = ContentUris.withAppendedId(Contacts.People.CONTENT_URI,Long.valueOf(ContactID));
			// The resource ID is the fallback picture used when the contact has no photo.
			mIcon = Contacts.People.loadContactPhoto(context, contactUri, R.drawable.default_stranger_head, null);
			cache.put(address, mIcon);
		}
		return mIcon;
	}  

	/**
	 * imageName is the file name under ContactImage/ in the assets. A failed open caches
	 * null, so that number keeps an empty image and the file is not retried.
	 */
	public Bitmap getProfileDBPicture(String address, String imageName) 
	{
		Bitmap mIconImage = null;
		if(dbCacheImage.containsKey(address) == true) {
			mIconImage = dbCacheImage.get(address);
		}else {
			AssetManager mngr = context.getAssets();
			InputStream istr;
			try {
				istr = mngr.open("ContactImage/"+imageName);
				mIconImage = BitmapFactory.decodeStream(istr);
				istr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			dbCacheImage.put(address, mIconImage);
		}
		return mIconImage;
	}  

	private class CountryFilter extends Filter{
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Lowercasing both the query and each name makes the match case-insensitive; for
			// example "ali" matches "Khalid".
			constraint = constraint == null ? null : constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			// A null or empty query skips the search and returns the full list.
			if(constraint != null && constraint.toString().length() > 0){
				ArrayList<PhoneAddressBookData> filterItems = new ArrayList<PhoneAddressBookData>();
				int listSize = originalList.size();
				for(int i=0;i<listSize;i++){
					PhoneAddressBookData book = originalList.get(i);
					// Entries with a null name never match a non-empty query.
					if(book.name != null && book.name.toLowerCase().contains(constraint)){
						filterItems.add(book);
					}
				}
				result.count = filterItems.size();
				result.values = filterItems;
			}else {
				synchronized(this)
				{
					// Hands over originalList itself, so after an empty query phoneList and
					// originalList are the same object.
					result.values = originalList;
					result.count = originalList.size();
				}
			}
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			phoneList = (ArrayList<PhoneAddressBookData>) results.values;

			notifyDataSetChanged();
			// clear() and add() rebuild the list held by the ArrayAdapter superclass so that its
			// count and items match phoneList.
			clear();
			int listSize = phoneList.size();
			for(int i=0;i<listSize;i++){
				add(phoneList.get(i));
			}
			notifyDataSetInvalidated();

		}
	}
}
