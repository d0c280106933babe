/*
 * Shows address-book contacts as rows with a picture, a name, a number and a checkbox whose state
 * is written back to each PhoneAddressBookData through setSelected. Two copies of the input are
 * kept: originalList, which the name filter searches, and phoneList, the subset on screen, which
 * getView and the row listeners index by position. getFilter returns one lazily created
 * CountryFilter, which matches names case-insensitively and, when publishing, replaces phoneList
 * and refills the adapter's own items to match. Pictures follow an asset image, then address-book
 * photo, then default order, using two static maps keyed by number.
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
import android.widget.CompoundButton;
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

/**
 * Adapter class which is used to display address book contacts with a selection checkbox in a list
 * 
 *
 */
public class PhoneBookAdapter extends ArrayAdapter<PhoneAddressBookData> {

	Context context;
	/**
	 * The rows currently shown. Positions from getView and from listener tags index into it, so it
	 * must stay in step with the adapter's items.
	 */
	private ArrayList<PhoneAddressBookData> phoneList; 
	/**
	 * The full contact list that every filter pass searches; this class never changes it after
	 * construction, so clearing the filter brings back every contact.
	 */
	private ArrayList<PhoneAddressBookData> originalList; 
	private CountryFilter filter;
	/**
	 * Created once for the class and never replaced, so address-book photos persist across adapter
	 * instances, unlike dbCacheImage, which each constructor resets.
	 */
	private static HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private static HashMap<String, Bitmap> dbCacheImage;

	public PhoneBookAdapter(Context context, int textViewResourceId,ArrayList<PhoneAddressBookData> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		phoneList = new ArrayList<PhoneAddressBookData>();
		// Copies rather than references, so clearing and refilling the adapter's items during
		// filtering leaves both lists intact.
		phoneList.addAll(objects);
		originalList = new ArrayList<PhoneAddressBookData>();
		originalList.addAll(objects);
		dbCacheImage =new HashMap<String, Bitmap>();
	}

	@Override
	public Filter getFilter() {
		// Created on first request and reused afterwards.
		if (filter == null){
            filter = new CountryFilter();
        }
        return filter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder; 
        View view = convertView;
 
        if (view == null) {
        	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	view = inflater.inflate(R.layout.phone_address_book_adapter, null);
 
	        viewHolder = new ViewHolder();
	        viewHolder.nameText = (TextView) view.findViewById(R.id.nameText);
	        viewHolder.numberText = (TextView) view.findViewById(R.id.numberText);
	        viewHolder.checker = (CheckBox) view.findViewById(R.id.checker);
	        viewHolder.imageButton = (ImageView)view.findViewById(R.id.imageButton);
	        viewHolder.checker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					// The position tag routes the change to the contact the row shows now.
					// setChecked during binding also triggers this listener, which then writes
					// back the same value.
					int rowPosition = (Integer) buttonView.getTag();
					phoneList.get(rowPosition).setSelected(buttonView.isChecked());
                }
            });
	        
	        viewHolder.imageButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int rowPosition = (Integer) v.getTag();
					Intent intent = new Intent(context,ContactGalleryView.class);
					intent.putExtra("ImageContactInfo",phoneList.get(rowPosition));
					context.startActivity(intent);
				}
			});
	        view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        
        // Set before setChecked below, so the listener that setChecked triggers writes to this
        // position's contact and not to the row's previous one.
        viewHolder.checker.setTag(position);
        viewHolder.imageButton.setTag(position);
        
        PhoneAddressBookData addressBookData =  phoneList.get(position);
        if (addressBookData.contactImageName != null) {
        	// Clears any previous picture before the new bitmap is set.
        	viewHolder.imageButton.setImageDrawable(null);
        	viewHolder.imageButton.setImageBitmap(getProfileDBPicture(addressBookData.number,addressBookData.contactImageName));
		}else if (addressBookData.ContactID!= null && addressBookData.number!=null) {
			viewHolder.imageButton.setImageDrawable(null);
			viewHolder.imageButton.setImageBitmap(getProfilePicture(context,addressBookData.number, addressBookData.ContactID));
		}else{
			viewHolder.imageButton.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_stranger_head));
		}
        viewHolder.nameText.setText(addressBookData.name);
        viewHolder.numberText.setText(addressBookData.number);
        // Restores the box from the data on every bind, so a recycled row never keeps another
        // contact's check.
        viewHolder.checker.setChecked(addressBookData.isSelected());
        return view;
	}

	/**
	 * Function to get the profile picture in case of contact is available in the address book
	 * @param activity
	 * @param number
	 * @param ContactID
	 * @return
	 */
	public Bitmap getProfilePicture(Context activity, String number,String ContactID) {
		Bitmap photo;
		if(cache.containsKey(number)){
			photo = cache.get(number);
		}else{
			Uri url = ContentUris.withAppendedId(android.provider.Contacts.People.CONTENT_URI, Long.valueOf(ContactID));
			photo = android.provider.Contacts.People.loadContactPhoto(context, url, R.drawable.default_stranger_head, null);
			cache.put(number, photo);
		}
		return photo;
	}
	
	/**
	 * Function to get picture from the assets in case of data contains contactImageName coloumn 
	 * @param number
	 * @param imageName
	 * @return
	 */
	public Bitmap getProfileDBPicture(String number,String imageName) {
		Bitmap photo = null;
		if(dbCacheImage.containsKey(number)){
			photo = dbCacheImage.get(number);
		}else{
			AssetManager assetManager = context.getAssets();
			InputStream istr;
			try {
				istr = assetManager.open("ContactImage/"+imageName);
				photo = BitmapFactory.decodeStream(istr);
				istr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			dbCacheImage.put(number, photo);
		}
		return photo;
	}
	
	/**
     * This class is used for filter the data from the listadapter.
     * Here data can be filter byusing the name for getting the user wants data.
     */
	private class CountryFilter extends Filter {
		
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			
			// Both the constraint and each name are lowercased, so matching ignores case; a name
			// matches when it contains the constraint anywhere, for example "an" matches "Sandra".
			if (constraint != null) {
				constraint = constraint.toString().toLowerCase();
			}
			FilterResults result = new FilterResults();
			// A null or empty constraint returns the whole original list.
			if (constraint != null && constraint.toString().length() > 0){
				ArrayList<PhoneAddressBookData> filteredItems = new ArrayList<PhoneAddressBookData>();
				int listSize = originalList.size();
				for(int i=0; i<listSize; i++){
					PhoneAddressBookData book = originalList.get(i);
					if(book.name.toLowerCase().contains(constraint)){
						filteredItems.add(book);
					}
				}
				result.count = filteredItems.size();
	            result.values = filteredItems;
			}else{
				synchronized(this){
					result.values = originalList;
					result.count = originalList.size();
				}
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,FilterResults results) {
			// Runs on the UI thread. With an empty constraint, phoneList becomes originalList
			// itself; with a match it becomes a new list holding the same contact objects, so
			// selections made in either view are kept.
			phoneList = (ArrayList<PhoneAddressBookData>)results.values;
			PhoneBookAdapter.this.notifyDataSetChanged();
            // The adapter's own items are cleared and refilled from phoneList so that its count
            // and getItem agree with the positions getView uses.
            PhoneBookAdapter.this.clear();
            int listSize = phoneList.size();
            for(int i=0; i<listSize; i++)
            	PhoneBookAdapter.this.add(phoneList.get(i));
            // Tells the list to drop its views and rebuild from the refilled items.
            PhoneBookAdapter.this.notifyDataSetInvalidated();
		}
	}

	/**
	 * Caches the row's child views so getView looks them up only when a row is inflated.
	 */
	private class ViewHolder {
		TextView nameText;
		TextView numberText;
		CheckBox checker;
		ImageView imageButton;
		
	}

}
