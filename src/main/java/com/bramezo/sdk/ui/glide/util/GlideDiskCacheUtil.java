package com.bramezo.sdk.ui.glide.util;

import com.bramezo.sdk.app.AppContext;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.signature.StringSignature;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts a local file into Glide's disk cache under an image URL, so the URL shows at once without
 * a download (e.g. an avatar just uploaded from that file).
 */
public class GlideDiskCacheUtil {

	private static GlideDiskCacheUtil mInstance;

	private DiskCache mDiskCache;

	public static synchronized GlideDiskCacheUtil getInstance() {
		if (mInstance == null) {
			mInstance = new GlideDiskCacheUtil();
		}
		return mInstance;
	}

	private GlideDiskCacheUtil() {
		File dir = new File(AppContext.mMainContext.getCacheDir(), InternalCacheDiskCacheFactory.DEFAULT_DISK_CACHE_DIR);
		mDiskCache = DiskLruCacheWrapper.get(dir, InternalCacheDiskCacheFactory.DEFAULT_DISK_CACHE_SIZE);
	}

	public void put(String url, final String localFilePath) {
		if (url == null || localFilePath == null) {
			return;
		}
		// Glide keys a source in the disk cache by its URL (and an empty signature).
		mDiskCache.put(new StringSignature(url), new DiskCache.Writer() {
			@Override
			public boolean write(File file) {
				InputStream in = null;
				OutputStream out = null;
				try {
					in = new FileInputStream(localFilePath);
					out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					return true;
				} catch (Exception e) {
					return false;
				} finally {
					try {
						if (in != null) in.close();
						if (out != null) out.close();
					} catch (Exception ignored) {
					}
				}
			}
		});
		// Drop what memory holds for the URL so the new picture shows.
		Glide.get(AppContext.mMainContext).clearMemory();
	}
}
