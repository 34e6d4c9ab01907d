/*
 * Contract for a file-backed cache keyed by a URI string: entries are saved from a stream, a
 * bitmap or a byte array, looked up as files, removed singly or cleared.
 */
package com.bramezo.sdk.net.cache.disc;

import android.graphics.Bitmap;

import com.bramezo.sdk.util.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface DiskCache {
	File getDirectory();

	File get(String imageUri);

	boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener)
			throws IOException;

	boolean save(String imageUri, Bitmap bitmap) throws IOException;

	boolean save(String imageUri, byte[] data, IoUtils.CopyListener listener)
			throws IOException;

	boolean remove(String imageUri);

	void close();

	void clear();
}
