/*
 * Supplies WeakReference wrappers to the base cache, so a bitmap referenced only from here can be
 * reclaimed by the garbage collector.
 */
package com.bramezo.sdk.net.cache.memory.impl;

import android.graphics.Bitmap;

import com.bramezo.sdk.net.cache.memory.BaseMemoryCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class WeakMemoryCache extends BaseMemoryCache {

	@Override
	protected Reference<Bitmap> createReference(Bitmap value) {
		return new WeakReference<Bitmap>(value);
	}

}
