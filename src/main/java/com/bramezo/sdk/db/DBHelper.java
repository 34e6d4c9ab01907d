/*
 * Creates the one generic table t_data, whose numbered extra columns hold caller-defined text and
 * integer values.
 */
package com.bramezo.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 通用存储表 t_data
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS t_data (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, guid TEXT,"
				+ " attr TEXT, data TEXT, extra TEXT, extra1 INTEGER, extra2 INTEGER, extra3 INTEGER, extra4 INTEGER,"
				+ " extra5 INTEGER, extra6 INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops t_data with all its rows and recreates it empty, so stored data
		// does not survive an upgrade.
		db.execSQL("DROP TABLE IF EXISTS t_data");
		onCreate(db);
	}
}
