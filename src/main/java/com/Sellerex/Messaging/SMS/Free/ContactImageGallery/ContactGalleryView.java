/*
 * Lets the user pick a contact image from the app's bundled ContactImage assets and link it to one
 * phone address. onCreate sets the header and button text from the saved language. It fills the
 * name, number and preview from whichever contact object came in the intent, then decodes every
 * asset image into cardThumbs and shows them in a grid. Choosing a grid item sets indexPos and the
 * preview through the adapter, and Save stores the address with the matching asset file name in
 * the ContactImage table, then closes the screen. files and cardThumbs share indexes, so grid
 * position i is files[i].
 */
package com.Sellerex.Messaging.SMS.Free.ContactImageGallery;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Sellerex.Messaging.SMS.Free.R;
import com.Sellerex.Messaging.SMS.Free.constant.Constant;
import com.Sellerex.Messaging.SMS.Free.data.MessageData;
import com.Sellerex.Messaging.SMS.Free.data.PhoneAddressBookData;
import com.Sellerex.Messaging.SMS.Free.db.DBHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ContactGalleryView extends Activity implements View.OnClickListener {

    private GridView myGridView;
    private MessageData messageData;
    private PhoneAddressBookData phoneData;
    private ImageView imageButton;
    /**
     * Asset names under ContactImage; the name at index i belongs to the bitmap at cardThumbs
     * index i.
     */
    private String[] files;
    private ArrayList<Bitmap> cardThumbs = new ArrayList<Bitmap>();
    /**
     * Phone number that keys the saved row, taken from whichever intent extra is present.
     */
    private String address;
    /**
     * Grid position the user chose; it stays -1 until a choice is made, which stops Save from
     * writing anything.
     */
    private int indexPos = -1;
    private SharedPreferences settingPreference;
    private TextView nameText;
    private TextView numberTxtView;
    private TextView headerTxtView;
    private Button backButton;
    private Button cancelBtn;
    private Button saveBtn;
    private Typeface externalFont;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contact_image_gallery);
        headerTxtView = (TextView) findViewById(R.id.headerTxtView);
        nameText = (TextView) findViewById(R.id.nameText);
        numberTxtView = (TextView) findViewById(R.id.numberTxtView);
        backButton = (Button) findViewById(R.id.backButton);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        saveBtn = (Button) findViewById(R.id.saveBtn);
        imageButton = (ImageView) findViewById(R.id.imageButton);
        myGridView = (GridView) findViewById(R.id.myGridView);

        settingPreference = getSharedPreferences(Constant.SETTING_PREFERENCE,
                MODE_PRIVATE);
        externalFont = Typeface.createFromAsset(getAssets(),
                "fonts/me_quran_volt_newmet.ttf");
        // The language value picks string resources by name: for example "Arabic" looks up
        // Arabic_contact_iamge, Arabic_save and Arabic_cancel, so every language stored here needs
        // those three strings. Arabic also switches the header and buttons to the bundled font.
        if (settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE) != null) {
            if (settingPreference.getString(Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE).equals("Arabic")) {
                headerTxtView.setTypeface(externalFont);
                saveBtn.setTypeface(externalFont);
                cancelBtn.setTypeface(externalFont);
            }
            String packageName = getPackageName();
            String keyName = settingPreference.getString(
                    Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
                    + "_contact_iamge";
            headerTxtView.setText(this.getString(getResources().getIdentifier(
                    keyName, "string", packageName)));
            keyName = settingPreference.getString(
                    Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
                    + "_save";
            saveBtn.setText(this.getString(getResources().getIdentifier(keyName,
                    "string", packageName)));
            keyName = settingPreference.getString(
                    Constant.SETTING_LANGUAGE_KEY, Constant.DEFAULT_LANGUAGE)
                    + "_cancel";
            cancelBtn.setText(this.getString(getResources().getIdentifier(
                    keyName, "string", packageName)));

        }

        Display display = getWindowManager().getDefaultDisplay();
        // Each grid cell is a square a quarter of the screen wide; a 480-pixel display gives
        // 120-pixel cells.
        int width = display.getWidth() / 4;

        Bundle exBundle = this.getIntent().getExtras();
        if (exBundle != null) {
            // MessageData under ImageInfo is tried first, and PhoneAddressBookData under
            // ImageContactInfo is read only when that is absent.
            messageData = (MessageData) exBundle.getSerializable("ImageInfo");
            if (messageData != null) {
                address = messageData.address;
                if (messageData.person != null) {
                    nameText.setVisibility(View.VISIBLE);
                    nameText.setText( messageData.person);
                }
                if (messageData.address != null) {
                    numberTxtView.setText(messageData.address);
                }
                // An image name already linked to the contact takes precedence over the phone's
                // own contact photo.
                if (messageData.contactImageName != null) {
                    imageButton.setBackgroundDrawable(null);
                    AssetManager assetManager = getAssets();
                    InputStream istr;
                    try {
                        istr = assetManager.open("ContactImage/" + messageData.contactImageName);
                        Bitmap bitmap = BitmapFactory.decodeStream(istr);
                        istr.close();
                        imageButton.setImageBitmap(bitmap);
                    } catch (IOException e) {
                        
                        e.printStackTrace();
                    }
                }
                else if (messageData.ContactID != null) {
                    // ContactID must be a numeric string because Long.valueOf parses it;
                    // loadContactPhoto falls back to default_stranger_head when the contact has no
                    // photo.
                    Uri uri = ContentUris.withAppendedId(
                            Contacts.People.CONTENT_URI, Long.valueOf(messageData.ContactID));
                    Bitmap bitmap = Contacts.People.loadContactPhoto(this, uri,
                            R.drawable.default_stranger_head, null);
                    imageButton.setImageBitmap(bitmap);
                }
            } else {
                // Same display steps as the branch above, with the address taken from the phone
                // book number.
                phoneData = (PhoneAddressBookData) exBundle.getSerializable("ImageContactInfo");
                if (phoneData != null) {
                    address = phoneData.number;
                    if (phoneData.name != null) {
                        nameText.setVisibility(View.VISIBLE);
                        nameText.setText( phoneData.name);
                    }
                    if (phoneData.number != null) {
                        numberTxtView.setText(phoneData.number);
                    }
                    if (phoneData.contactImageName != null) {
                        imageButton.setBackgroundDrawable(null);
                        AssetManager assetManager = getAssets();
                        InputStream istr;
                        try {
                            istr = assetManager.open("ContactImage/" + phoneData.contactImageName);
                            Bitmap bitmap = BitmapFactory.decodeStream(istr);
                            istr.close();
                            imageButton.setImageBitmap(bitmap);
                        } catch (IOException e) {
                            
                            e.printStackTrace();
                        }
                    }
                    else if (phoneData.ContactID != null) {
                        Uri uri = ContentUris.withAppendedId(
                                Contacts.People.CONTENT_URI, Long.valueOf(phoneData.ContactID));
                        Bitmap bitmap = Contacts.People.loadContactPhoto(this, uri,
                                R.drawable.default_stranger_head, null);
                        imageButton.setImageBitmap(bitmap);
                    }
                }
            }
        }

        AssetManager assets = getAssets();
        try {
            // Bitmaps are added in listing order, and getBitmapFromAsset yields null for an
            // unreadable file, so that file still takes a slot and cardThumbs stays aligned with
            // files.
            files = assets.list("ContactImage");
            for(int i=0;i<files.length;i++){
                Bitmap imageData =getBitmapFromAsset(files[i]);
                cardThumbs.add(imageData);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If no images are listed, the grid gets no adapter and stays empty.
        if (cardThumbs.size() > 0) {
            myGridView.setAdapter(new ImageAdapter(this, width));
        }
        backButton.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

    }

    /**
     * Reads one file from the ContactImage asset folder and returns null when it can't be opened.
     */
    private Bitmap getBitmapFromAsset(String fileName) {
        AssetManager assetManager = getAssets();
      Bitmap bitmap =null;
        InputStream istr;
        try {
            istr = assetManager.open("ContactImage/" + fileName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Shows cardThumbs as square cells of the width passed in. It reads the activity's list
     * directly, so it shows whatever onCreate loaded.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;
        private int width;
        private LayoutInflater layoutInflater;
        private int mGalleryItemBackground;

        public ImageAdapter(Context c) {
            context = c;
        }

        public ImageAdapter(Context c, int w) {
            context = c;
            width = w;
            TypedArray attr = c
                    .obtainStyledAttributes(R.styleable.HelloGallery);
            // The cell background comes from the first attribute of the HelloGallery styleable, or
            // 0 when it is unset.
            mGalleryItemBackground = attr.getResourceId(0, 0);
            attr.recycle();
        }

        public int getCount() {
            return cardThumbs.size();
        }

        public Object getItem(int position) {
            // No item objects are exposed; the activity works with positions and indexPos instead.
            return null;
        }

        // Also marks the item as the chosen image and shows it in the preview.
        public long getItemId(int position) {
            imageButton.setBackgroundDrawable(null);
            imageButton.setImageBitmap(cardThumbs.get(position));
            indexPos = position;
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a fresh gallery_adapter view and adds a new ImageView of width
            // by width. FIT_XY stretches each thumbnail to fill its square whatever its own
            // proportions.
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = layoutInflater.inflate(R.layout.gallery_adapter, null);
            LinearLayout layout = (LinearLayout) v
                    .findViewById(R.id.galleryLayout);
            ImageView imageView = new ImageView(context);
            layout.addView(imageView, new LinearLayout.LayoutParams(width,
                    width));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setBackgroundResource(mGalleryItemBackground);
            layout.setLayoutParams(new AbsListView.LayoutParams(width, width));
            imageView.setImageBitmap(cardThumbs.get(position));
            return v;
        }
    }

    @Override
    public void onClick(View v) {
        // Back and Cancel both close the screen without saving; Save does nothing until a
        // thumbnail has been chosen.
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.cancelBtn:
                finish();
                break;
            case R.id.saveBtn:
                if(indexPos >-1){
                    saveInDB();
                }
                break;
        }
    }
    /**
     * Stores address and the chosen file name in the ContactImage table. It tries an insert first;
     * insert returns -1 on failure, and then the existing row for this address is updated instead.
     * The screen closes when stat is not negative, which after an update is the number of changed
     * rows.
     */
    private void saveInDB(){
        DBHelper myDbHelper = new DBHelper(this);
        try {
            // createDataBase must run before openDataBase. Its IOException is turned into an
            // Error, which is not caught here and propagates out of the click handler.
            myDbHelper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        myDbHelper.openDataBase();
        SQLiteDatabase db = myDbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        try {
            // An exception thrown before setTransactionSuccessful leaves the transaction unmarked,
            // so endTransaction below rolls it back.
            db.beginTransaction();
            cv.put("AddressId", address);
            cv.put("ImageName", files[indexPos]);
            long stat = db.insert("ContactImage", null, cv);
            if (stat < 0) {
                // Insert failed, so the address already has an image: replace it
                String addressIdColumn = "AddressId";
                stat = db.update("ContactImage", cv, addressIdColumn + " = ?",
                        new String[] { String.valueOf(address) });
            }
            db.setTransactionSuccessful();
            if(stat >= 0){

                finish();
            }
        } catch (Exception e) {
        }
        // The catch above lets execution fall through, so the transaction is ended and all handles
        // are closed on both the normal and the exception path.
        db.endTransaction();
        db.close();
        myDbHelper.close();

    }

}
