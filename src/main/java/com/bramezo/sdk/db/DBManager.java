/*
 * Lazily creates one shared DBManager that opens SQLite databases through a DBHelper built anew on
 * each call, using the stored name and schema version 5. The first getInstance call fixes the
 * name, and later calls ignore their arguments until destory drops the instance.
 */
package com.bramezo.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {
	private static DBManager dBManager = null;
	private int version = 5;
	private Context mContext = null;
	private String databaseName;

	private DBManager(Context context, String databaseName) {
		this.mContext = context.getApplicationContext();
		this.databaseName = databaseName;
	}

	public static void destory() {
		dBManager = null;
	}

	public static DBManager getInstance(Context context, String databaseName) {
		if (dBManager == null) {
			synchronized (DBManager.class) {
				if (dBManager == null) {
					// Null or blank names fall back to "default", so getInstance(ctx, "  ") uses a
					// database named "default".
					if (null == databaseName || "".equals(databaseName.trim())) {
						dBManager = new DBManager(context, "default");
					} else {
						dBManager = new DBManager(context, databaseName);
					}
				}
			}
		}
		return dBManager;
	}

	public void closeDatabase(SQLiteDatabase dataBase, Cursor cursor) {
		if (null != dataBase) {
			dataBase.close();
		}
		if (null != cursor) {
			cursor.close();
		}

	}

	public SQLiteDatabase openDatabase() {
		SQLiteDatabase dataBase = getDatabaseHelper().getWritableDatabase();
		return dataBase;
	}

	public SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase dataBase = getDatabaseHelper().getWritableDatabase();
		return dataBase;
	}

	public DBHelper getDatabaseHelper() {
		// Both openDatabase and getWritableDatabase go through here, so each of them returns the
		// writable database of a fresh helper.
		return new DBHelper(mContext, databaseName, null, version);
	}

}
