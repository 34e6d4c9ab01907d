/*
 * Contract for an in-memory bitmap cache keyed by strings, with lookup, removal and key listing.
 */
package com.bramezo.sdk.net.cache.memory;

import android.graphics.Bitmap;

import java.util.Collection;

public interface MemoryCache {
	boolean put(String key, Bitmap value);

	Bitmap get(String key);

	Bitmap remove(String key);

	Collection<String> keys();

	void clear();
}
