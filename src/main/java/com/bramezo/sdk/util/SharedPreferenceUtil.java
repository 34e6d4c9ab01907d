/*
 * Wraps one private preferences file of the app-wide context as a singleton with typed get and set
 * pairs. Every setter writes with commit, so it blocks until the value is stored and returns
 * whether the write succeeded.
 */
package com.bramezo.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bramezo.sdk.app.AppContext;

/**
 * 应用配置存储 (AppContext.mMainContext 的 SharedPreferences)
 */
public class SharedPreferenceUtil {
	private static final String NAME = "xbl_config";
	private static SharedPreferenceUtil mInstance = new SharedPreferenceUtil();

	private SharedPreferenceUtil() {
	}

	public static SharedPreferenceUtil getInstance() {
		return mInstance;
	}

	/**
	 * Looks the preferences up again on each call, so AppContext must hold its context before the
	 * first read or write.
	 */
	private SharedPreferences sp() {
		return AppContext.mMainContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** null when absent */
	public String getString(String key) {
		return sp().getString(key, null);
	}

	public String getString(String key, String defValue) {
		return sp().getString(key, defValue);
	}

	public boolean setString(String key, String value) {
		// A null value removes the key, and getString then reports it as absent.
		return sp().edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp().getBoolean(key, defValue);
	}

	public boolean setBoolean(String key, boolean value) {
		return sp().edit().putBoolean(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return sp().getInt(key, defValue);
	}

	public boolean setInt(String key, int value) {
		return sp().edit().putInt(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return sp().getLong(key, defValue);
	}

	public boolean setLong(String key, long value) {
		return sp().edit().putLong(key, value).commit();
	}
}
