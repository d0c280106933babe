/*
 * createDataBase has to run before the first open on a fresh device. It reads the whole asset
 * script into script as UTF-8 and then calls getWritableDatabase, which makes SQLiteOpenHelper
 * create the file and call onCreate to run the script. Once the file exists, the script is neither
 * read nor run again.
 */
package com.Sellerex.Messaging.SMS.Free.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's database (schedule, SMSPopup, ContactImage and SmsLibrary tables). It ships as the
 * SQL script assets/PowerSms.sql, which createDataBase runs once on the device.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "PowerSms.db";
	private static final String DB_SCRIPT = "PowerSms.sql";

	private final Context myContext;
	private String script;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.myContext = context;
	}

	/**
	 * Makes sure the database exists on the device, creating it from the asset script.
	 */
	public void createDataBase() throws IOException {
		if (myContext.getDatabasePath(DB_NAME).exists()) {
			return;
		}
		InputStream in = myContext.getAssets().open(DB_SCRIPT);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length;
		while ((length = in.read(buffer)) > 0) {
			out.write(buffer, 0, length);
		}
		in.close();
		script = out.toString("UTF-8");
		getWritableDatabase();
		// Closing releases the handle, and openDataBase opens it again later.
		close();
	}

	public void openDataBase() throws SQLException {
		getWritableDatabase();
	}

	/**
	 * Runs the script's statements, one per ";" at a line's end.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The split needs a ';' followed by optional whitespace and then a newline. A ';' inside a
		// line therefore stays in its statement, and ';\r\n' splits too. Blank pieces, such as
		// whatever follows the last statement, are skipped.
		for (String statement : script.split(";\\s*\\n")) {
			if (statement.trim().length() > 0) {
				db.execSQL(statement);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
