package com.bramezo.sdk.ui.glide.util;

import com.bramezo.sdk.app.AppContext;
import com.bramezo.sdk.util.StreamUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Puts a local file into Glide's disk cache as the source data of a URL, so that loading the URL
 * (with source caching) shows that file without a download.
 */
public class GlideDiskCacheUtil {
	private static GlideDiskCacheUtil mInstance;

	public static synchronized GlideDiskCacheUtil getInstance() {
		if (mInstance == null)
			mInstance = new GlideDiskCacheUtil();
		return mInstance;
	}

	public void put(final String url, final String localFilePath) {
		try {
			// The same cache Glide's default disk cache factory opens.
			DiskCache diskCache = DiskLruCacheWrapper.get(Glide.getPhotoCacheDir(AppContext.mMainContext),
					DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE);
			diskCache.put(new SourceKey(url), new DiskCache.Writer() {
				@Override
				public boolean write(File file) {
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(file);
						out.write(StreamUtil.convertToBytes(localFilePath));
						return true;
					} catch (Exception e) {
						return false;
					} finally {
						try {
							if (out != null)
								out.close();
						} catch (Exception ignored) {
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The key Glide gives a URL's source data: the URL's text with an empty signature. */
	private static class SourceKey implements Key {
		private final String id;

		SourceKey(String id) {
			this.id = id;
		}

		@Override
		public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
			messageDigest.update(id.getBytes(STRING_CHARSET_NAME));
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof SourceKey && ((SourceKey) o).id.equals(id);
		}

		@Override
		public int hashCode() {
			return id.hashCode();
		}
	}
}
