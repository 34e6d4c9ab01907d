/*
 * Adds to BaseMemoryCache a strong, access-ordered map whose byte total, cacheSize, is kept at or
 * under sizeLimit. Each put, get, remove and clear updates both maps under this object's lock.
 */
package com.bramezo.sdk.net.cache.memory.impl;

import android.graphics.Bitmap;

import com.bramezo.sdk.net.cache.memory.BaseMemoryCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds bitmaps strongly up to sizeLimit bytes, dropping the least recently used first; dropped
 * bitmaps stay reachable through weak references until collected.
 */
public class LRULimitedMemoryCache extends BaseMemoryCache {

	private final int sizeLimit;
	private int cacheSize;
	/**
	 * The third argument true orders entries by access, so iteration starts at the least recently
	 * used.
	 */
	private final LinkedHashMap<String, Bitmap> lruCache = new LinkedHashMap<String, Bitmap>(10, 1.1f, true);

	public LRULimitedMemoryCache(int sizeLimit) {
		this.sizeLimit = sizeLimit;
	}

	@Override
	public synchronized boolean put(String key, Bitmap value) {
		boolean putSuccessfully = false;
		int valueSize = getSize(value);
		Bitmap old = lruCache.remove(key);
		if (old != null) {
			cacheSize -= getSize(old);
		}
		// A bitmap not smaller than sizeLimit is never held strongly: put returns false, but the
		// weak entry is still stored below.
		if (valueSize < sizeLimit) {
			Iterator<Map.Entry<String, Bitmap>> it = lruCache.entrySet().iterator();
			// Example: with limit 100, 70 bytes cached and a new 50-byte bitmap, the oldest
			// entries are dropped until cacheSize + 50 is at most 100.
			while (cacheSize + valueSize > sizeLimit && it.hasNext()) {
				cacheSize -= getSize(it.next().getValue());
				it.remove();
			}
			lruCache.put(key, value);
			cacheSize += valueSize;
			putSuccessfully = true;
		}
		super.put(key, value);
		return putSuccessfully;
	}

	@Override
	public synchronized Bitmap get(String key) {
		// This lookup only marks the key as recently used; the value itself comes from the weak
		// map.
		lruCache.get(key);
		return super.get(key);
	}

	@Override
	public synchronized Bitmap remove(String key) {
		Bitmap value = lruCache.remove(key);
		if (value != null) {
			cacheSize -= getSize(value);
		}
		return super.remove(key);
	}

	@Override
	public synchronized void clear() {
		lruCache.clear();
		cacheSize = 0;
		super.clear();
	}

	protected int getSize(Bitmap value) {
		// Bytes per row times rows.
		return value.getRowBytes() * value.getHeight();
	}

	@Override
	protected Reference<Bitmap> createReference(Bitmap value) {
		return new WeakReference<Bitmap>(value);
	}
}
