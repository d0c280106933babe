/*
 * Stand-in for the phone's SMS store (the system telephony provider), for running under
 * Robolectric; not part of the app. Register it with
 * Robolectric.buildContentProvider(SmsStoreProvider.class).create("sms").
 *
 * Backed by an in-memory SQLite database that starts empty. Columns: _id, thread_id, address,
 * person, date, body, type, read, error_code.
 *
 * URIs: content://sms (every row), content://sms/inbox|sent|draft|outbox (that box's rows, by
 * type: 1, 2, 3, 4), content://sms/<_id> (one row) and content://sms/conversations/<thread_id>
 * (one thread). Query, update and delete work on all of them, with the caller's selection,
 * arguments and sort order. Insert works on content://sms and the four boxes. Every change
 * notifies content://sms/.
 */
package com.Sellerex.Messaging.SMS.Free.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class SmsStoreProvider extends ContentProvider {

	private static final Uri NOTIFY_URI = Uri.parse("content://sms/");

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// A null name gives an in-memory database, so every provider instance starts empty.
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " thread_id INTEGER, address TEXT, person INTEGER, date INTEGER,"
						+ " body TEXT, type INTEGER, read INTEGER DEFAULT 0,"
						+ " error_code INTEGER DEFAULT 0)");
				// One thread per address; a message without an address is keyed by "".
				db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " address TEXT NOT NULL UNIQUE)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** Box name to type, or 0 if the segment is not a box. */
	private static int boxType(String segment) {
		if ("inbox".equals(segment)) return 1;
		if ("sent".equals(segment)) return 2;
		if ("draft".equals(segment)) return 3;
		if ("outbox".equals(segment)) return 4;
		return 0;
	}

	/** The where clause and arguments the URI and the caller's selection pick together. */
	private static final class Where {
		String clause;
		String[] args;
	}

	private static Where where(Uri uri, String selection, String[] selectionArgs) {
		List<String> seg = uri.getPathSegments();
		String uriClause = null;
		String uriArg = null;
		if (seg.size() == 1 && boxType(seg.get(0)) != 0) {
			uriClause = "type = ?";
			uriArg = String.valueOf(boxType(seg.get(0)));
		} else if (seg.size() == 1 && TextUtils.isDigitsOnly(seg.get(0))) {
			uriClause = "_id = ?";
			uriArg = seg.get(0);
		} else if (seg.size() == 2 && "conversations".equals(seg.get(0))
				&& TextUtils.isDigitsOnly(seg.get(1))) {
			uriClause = "thread_id = ?";
			uriArg = seg.get(1);
		} else if (!seg.isEmpty()) {
			throw new IllegalArgumentException("Unknown SMS URI: " + uri);
		}

		Where w = new Where();
		if (uriClause == null) {
			w.clause = selection;
			w.args = selectionArgs;
			return w;
		}
		w.clause = TextUtils.isEmpty(selection) ? uriClause
				: uriClause + " AND (" + selection + ")";
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		w.args = new String[n + 1];
		w.args[0] = uriArg;
		for (int i = 0; i < n; i++) {
			w.args[i + 1] = selectionArgs[i];
		}
		return w;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Where w = where(uri, selection, selectionArgs);
		String order = TextUtils.isEmpty(sortOrder) ? "date DESC" : sortOrder;
		Cursor c = helper.getReadableDatabase().query("sms", projection, w.clause, w.args,
				null, null, order);
		c.setNotificationUri(getContext().getContentResolver(), NOTIFY_URI);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		List<String> seg = uri.getPathSegments();
		int type = 0;
		if (seg.size() == 1) {
			type = boxType(seg.get(0));
			if (type == 0) {
				throw new IllegalArgumentException("Cannot insert into " + uri);
			}
		} else if (!seg.isEmpty()) {
			throw new IllegalArgumentException("Cannot insert into " + uri);
		}

		ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
		if (!row.containsKey("type") && type != 0) {
			row.put("type", type);
		}
		if (!row.containsKey("date")) {
			row.put("date", System.currentTimeMillis());
		}
		if (!row.containsKey("read")) {
			row.put("read", 0);
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		if (!row.containsKey("thread_id")) {
			row.put("thread_id", threadFor(db, row.getAsString("address")));
		}
		long id = db.insert("sms", null, row);
		if (id < 0) {
			return null;
		}
		notifyChange();
		return ContentUris.withAppendedId(Uri.parse("content://sms"), id);
	}

	/** The thread of an address, made on first use. */
	private static long threadFor(SQLiteDatabase db, String address) {
		String key = address == null ? "" : address;
		Cursor c = db.query("threads", new String[] { "_id" }, "address = ?",
				new String[] { key }, null, null, null);
		try {
			if (c.moveToFirst()) {
				return c.getLong(0);
			}
		} finally {
			c.close();
		}
		ContentValues t = new ContentValues();
		t.put("address", key);
		return db.insert("threads", null, t);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Where w = where(uri, selection, selectionArgs);
		int n = helper.getWritableDatabase().update("sms", values, w.clause, w.args);
		if (n > 0) {
			notifyChange();
		}
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Where w = where(uri, selection, selectionArgs);
		int n = helper.getWritableDatabase().delete("sms", w.clause, w.args);
		if (n > 0) {
			notifyChange();
		}
		return n;
	}

	private void notifyChange() {
		Context context = getContext();
		context.getContentResolver().notifyChange(NOTIFY_URI, null);
	}

	/**
	 * Gives null for every URI, while the real telephony provider returns the SMS directory or
	 * item MIME type.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}
}
