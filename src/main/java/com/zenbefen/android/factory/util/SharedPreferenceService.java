/*
 * Wraps one private SharedPreferences file in which every value is stored as text.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The factory's small settings store (values kept as text). */
public class SharedPreferenceService {
    private static final String NAME = "factory_settings";
    private final SharedPreferences preferences;

    public SharedPreferenceService(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String get(String key, String def) {
        return preferences.getString(key, def);
    }

    public void put(String key, String value) {
        // apply writes to disk in the background; a get right after it already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        // Booleans are stored as "true" or "false" and come back as that text from get.
        put(key, String.valueOf(value));
    }
}
