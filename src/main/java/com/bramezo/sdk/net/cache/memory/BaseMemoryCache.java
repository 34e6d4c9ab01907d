/*
 * Maps keys to References of bitmaps in a synchronized map. Subclasses choose the reference type
 * through createReference, so a bitmap may be collected, after which get returns null while the
 * key is still listed by keys().
 */
package com.bramezo.sdk.net.cache.memory;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each bitmap through the kind of reference the subclass creates.
 */
public abstract class BaseMemoryCache implements MemoryCache {

	private final Map<String, Reference<Bitmap>> softMap = Collections
			.synchronizedMap(new HashMap<String, Reference<Bitmap>>());

	@Override
	public Bitmap get(String key) {
		Reference<Bitmap> reference = softMap.get(key);
		return reference == null ? null : reference.get();
	}

	@Override
	public boolean put(String key, Bitmap value) {
		softMap.put(key, createReference(value));
		// Always reports success; subclasses decide whether a value was really kept.
		return true;
	}

	@Override
	public Bitmap remove(String key) {
		Reference<Bitmap> reference = softMap.remove(key);
		return reference == null ? null : reference.get();
	}

	@Override
	public Collection<String> keys() {
		// Iterating a synchronized map's key set needs the map's own lock, so the copy is taken
		// inside it.
		synchronized (softMap) {
			return new ArrayList<String>(softMap.keySet());
		}
	}

	@Override
	public void clear() {
		softMap.clear();
	}

	protected abstract Reference<Bitmap> createReference(Bitmap value);
}
