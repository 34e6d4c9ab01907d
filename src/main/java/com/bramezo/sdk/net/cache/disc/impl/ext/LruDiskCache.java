/*
 * Stores cache entries as files in one folder, each named by the MD5 hex of its key, and keeps the
 * folder's total size within maxSize. Writes go to a ".tmp" file that is renamed into place only
 * on success, so a failed or stopped write leaves no partial entry. After each save, trim()
 * deletes files oldest last-modified first; get() renews a file's time on each hit, so recently
 * read entries last longer.
 */
package com.bramezo.sdk.net.cache.disc.impl.ext;

import android.graphics.Bitmap;

import com.bramezo.sdk.algo.MD5Tool;
import com.bramezo.sdk.net.cache.disc.DiskCache;
import com.bramezo.sdk.util.IoUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Files in one folder, named by the MD5 of their key. When the folder grows past maxSize, the
 * least recently used files (by last-modified time, renewed on each read) are deleted.
 */
public class LruDiskCache implements DiskCache {
	private static final String TEMP_SUFFIX = ".tmp";

	private final File cacheDir;
	private final long maxSize;

	public LruDiskCache(File cacheDir, long maxSize) {
		this.cacheDir = cacheDir;
		this.maxSize = maxSize;
		// mkdirs is repeated in each save in case the folder was removed after construction.
		cacheDir.mkdirs();
	}

	@Override
	public File getDirectory() {
		return cacheDir;
	}

	private File getFile(String key) {
		// Hashing the key gives a fixed-length file name without characters such as '/' that a URL
		// may hold.
		return new File(cacheDir, MD5Tool.getMD5(key));
	}

	@Override
	public File get(String imageUri) {
		if (imageUri == null)
			return null;
		File file = getFile(imageUri);
		if (file.exists()) {
			file.setLastModified(System.currentTimeMillis());
			return file;
		}
		return null;
	}

	@Override
	public synchronized boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener)
			throws IOException {
		cacheDir.mkdirs();
		File file = getFile(imageUri);
		File temp = new File(file.getPath() + TEMP_SUFFIX);
		boolean saved = false;
		OutputStream os = new BufferedOutputStream(new FileOutputStream(temp));
		try {
			// available() is passed only as the total reported to the listener; for a network
			// stream it may be 0 or less than the full length.
			saved = IoUtils.copyStream(imageStream, os, listener, imageStream.available());
		} finally {
			IoUtils.closeSilently(os);
			// A failed rename counts as a failed save, and the temp file is then removed.
			if (saved && !temp.renameTo(file)) {
				saved = false;
			}
			if (!saved) {
				temp.delete();
			}
		}
		// trim runs whether or not the save succeeded.
		trim();
		return saved;
	}

	@Override
	public boolean save(String imageUri, byte[] data, IoUtils.CopyListener listener) throws IOException {
		return save(imageUri, new ByteArrayInputStream(data), listener);
	}

	@Override
	public synchronized boolean save(String imageUri, Bitmap bitmap) throws IOException {
		cacheDir.mkdirs();
		File file = getFile(imageUri);
		File temp = new File(file.getPath() + TEMP_SUFFIX);
		OutputStream os = new BufferedOutputStream(new FileOutputStream(temp));
		boolean saved = false;
		try {
			// PNG is lossless, so the quality value 100 has no effect on the output.
			saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		} finally {
			IoUtils.closeSilently(os);
			if (saved && !temp.renameTo(file)) {
				saved = false;
			}
			if (!saved) {
				temp.delete();
			}
		}
		trim();
		return saved;
	}

	@Override
	public boolean remove(String imageUri) {
		// Returns false for a null key or when no file was deleted.
		return imageUri != null && getFile(imageUri).delete();
	}

	@Override
	public void close() {
	}

	@Override
	public synchronized void clear() {
		File[] files = cacheDir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	/** Deletes the oldest files until the folder fits maxSize. */
	private void trim() {
		File[] files = cacheDir.listFiles();
		if (files == null)
			return;
		long size = 0;
		for (File f : files) {
			size += f.length();
		}
		if (size <= maxSize)
			return;
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		// Example: files of 40, 30 and 50 bytes, oldest first, with maxSize 60 total 120; deleting
		// 40 leaves 80, deleting 30 leaves 50, and the loop stops.
		for (int i = 0; i < files.length && size > maxSize; i++) {
			size -= files[i].length();
			files[i].delete();
		}
	}
}
