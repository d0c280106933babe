/*
 * Stand-in for the phone's contacts store (the system contacts provider, authority
 * com.android.contacts), for running under Robolectric; not part of the app. Register it with
 * Robolectric.buildContentProvider(ContactsStoreProvider.class).create("com.android.contacts").
 *
 * Backed by an in-memory SQLite database that starts empty. A contact is added by inserting
 * display_name and a number (Phone.NUMBER, i.e. "data1", or "number") into
 * ContactsContract.CommonDataKinds.Phone.CONTENT_URI; names are one contact each, so a second
 * number under the same name adds a phone row to the same contact.
 *
 * Queries (with the caller's projection, selection, arguments and sort order):
 *   content://com.android.contacts/data/phones          _id, contact_id, display_name, data1, number
 *   content://com.android.contacts/phone_lookup/<number> _id (the contact), display_name, number,
 *                                                        normalized_number; no row if none matches
 *   content://com.android.contacts/contacts             _id, display_name
 * Update and delete are not supported (the app does neither).
 */
package com.Sellerex.Messaging.SMS.Free.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.List;

public class ContactsStoreProvider extends ContentProvider {

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// A null name gives an in-memory database, so every provider instance starts empty.
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " display_name TEXT)");
				db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " contact_id INTEGER, number TEXT, normalized_number TEXT)");
				db.execSQL("CREATE VIEW phone_view AS SELECT p._id AS _id,"
						+ " p.contact_id AS contact_id, c.display_name AS display_name,"
						+ " p.number AS data1, p.number AS number"
						+ " FROM phones p JOIN contacts c ON c._id = p.contact_id");
				db.execSQL("CREATE VIEW lookup_view AS SELECT c._id AS _id,"
						+ " c.display_name AS display_name, p.number AS number,"
						+ " p.normalized_number AS normalized_number"
						+ " FROM phones p JOIN contacts c ON c._id = p.contact_id");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private static boolean isPhones(List<String> seg) {
		return seg.size() == 2 && "data".equals(seg.get(0)) && "phones".equals(seg.get(1));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<String> seg = uri.getPathSegments();
		SQLiteDatabase db = helper.getReadableDatabase();
		if (isPhones(seg)) {
			return db.query("phone_view", projection, selection, selectionArgs, null, null,
					sortOrder);
		}
		if (seg.size() == 1 && "contacts".equals(seg.get(0))) {
			return db.query("contacts", projection, selection, selectionArgs, null, null,
					sortOrder);
		}
		if (seg.size() == 2 && "phone_lookup".equals(seg.get(0))) {
			// The number is matched as stored or with its formatting stripped.
			String number = seg.get(1);
			String clause = "(number = ? OR normalized_number = ?)";
			if (!TextUtils.isEmpty(selection)) {
				clause += " AND (" + selection + ")";
			}
			int n = selectionArgs == null ? 0 : selectionArgs.length;
			String[] args = new String[n + 2];
			args[0] = number;
			String normalized = PhoneNumberUtils.normalizeNumber(number);
			args[1] = TextUtils.isEmpty(normalized) ? number : normalized;
			for (int i = 0; i < n; i++) {
				args[i + 2] = selectionArgs[i];
			}
			return db.query("lookup_view", projection, clause, args, null, null, sortOrder);
		}
		throw new IllegalArgumentException("Unknown contacts URI: " + uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (!isPhones(uri.getPathSegments())) {
			throw new IllegalArgumentException("Cannot insert into " + uri);
		}
		String name = values.getAsString(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		String number = values.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER);
		if (number == null) {
			number = values.getAsString("number");
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues phone = new ContentValues();
		phone.put("contact_id", contactFor(db, name));
		phone.put("number", number);
		phone.put("normalized_number",
				number == null ? null : PhoneNumberUtils.normalizeNumber(number));
		long id = db.insert("phones", null, phone);
		if (id < 0) {
			return null;
		}
		return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
	}

	/** The contact with this display name, made on first use. */
	private static long contactFor(SQLiteDatabase db, String name) {
		Cursor c = name == null
				? db.query("contacts", new String[] { "_id" }, "display_name IS NULL", null,
						null, null, null)
				: db.query("contacts", new String[] { "_id" }, "display_name = ?",
						new String[] { name }, null, null, null);
		try {
			if (c.moveToFirst()) {
				return c.getLong(0);
			}
		} finally {
			c.close();
		}
		ContentValues contact = new ContentValues();
		contact.put("display_name", name);
		return db.insert("contacts", null, contact);
	}

	/**
	 * Throws for every URI, while the real contacts provider updates the matching rows.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("update is not needed by the app");
	}

	/**
	 * Throws for every URI, while the real contacts provider deletes the matching rows.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("delete is not needed by the app");
	}

	/**
	 * Gives null for every URI, while the real contacts provider returns a MIME type for each URI
	 * it knows.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}
}
