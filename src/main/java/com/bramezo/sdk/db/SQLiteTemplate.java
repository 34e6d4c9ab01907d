/*
 * Runs single SQLite operations through a DBManager. Each method opens the database, does one
 * insert, update, delete, statement or query, and hands the database and any cursor back to
 * closeDatabase in a finally block, even when the operation throws. Query rows are turned into
 * objects by a caller-supplied RowMapper while the cursor is still open.
 */
package com.bramezo.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite 操作模板: 每次操作打开数据库, 完成后关闭
 */
public class SQLiteTemplate {
	private DBManager mDBManager;

	private SQLiteTemplate(DBManager dBManager) {
		this.mDBManager = dBManager;
	}

	/**
	 * Returns a new template on each call; templates share nothing but the DBManager passed in.
	 */
	public static SQLiteTemplate getInstance(DBManager dBManager) {
		return new SQLiteTemplate(dBManager);
	}

	public long insert(String table, ContentValues values) {
		SQLiteDatabase db = null;
		try {
			db = mDBManager.openDatabase();
			// Returns the new row id, or -1 when SQLite reports that the insert failed.
			return db.insert(table, null, values);
		} finally {
			mDBManager.closeDatabase(db, null);
		}
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = null;
		try {
			db = mDBManager.openDatabase();
			return db.update(table, values, whereClause, whereArgs);
		} finally {
			mDBManager.closeDatabase(db, null);
		}
	}

	public void deleteById(String table, String id) {
		// The id is bound as a string parameter to _id; the count of deleted rows is discarded.
		deleteByCondition(table, "_id=?", new String[] { id });
	}

	public int deleteByCondition(String table, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = null;
		try {
			db = mDBManager.openDatabase();
			return db.delete(table, whereClause, whereArgs);
		} finally {
			mDBManager.closeDatabase(db, null);
		}
	}

	public void execSQL(String sql) {
		SQLiteDatabase db = null;
		try {
			db = mDBManager.openDatabase();
			db.execSQL(sql);
		} finally {
			mDBManager.closeDatabase(db, null);
		}
	}

	public int getCount(String sql, String[] args) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mDBManager.openDatabase();
			cursor = db.rawQuery(sql, args);
			// Counts rows by running the whole query and reading the cursor's size.
			return cursor.getCount();
		} finally {
			mDBManager.closeDatabase(db, cursor);
		}
	}

	public <T> T queryForObject(RowMapper<T> rowMapper, String sql, String[] args) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mDBManager.openDatabase();
			cursor = db.rawQuery(sql, args);
			// Only the first row is mapped, with index 0; an empty result gives null.
			if (cursor.moveToFirst()) {
				return rowMapper.mapRow(cursor, 0);
			}
			return null;
		} finally {
			mDBManager.closeDatabase(db, cursor);
		}
	}

	public <T> List<T> queryForList(RowMapper<T> rowMapper, String sql, String[] args) {
		List<T> list = new ArrayList<T>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mDBManager.openDatabase();
			cursor = db.rawQuery(sql, args);
			// The cursor starts before the first row, so each row is mapped with its own position;
			// no rows gives an empty list, never null.
			while (cursor.moveToNext()) {
				list.add(rowMapper.mapRow(cursor, cursor.getPosition()));
			}
			return list;
		} finally {
			mDBManager.closeDatabase(db, cursor);
		}
	}

	/**
	 * mapRow must read what it needs during the call, because the cursor is closed once the query
	 * method returns.
	 */
	public interface RowMapper<T> {
		T mapRow(Cursor cursor, int index);
	}
}
