/*
 * Loads bitmaps for callers through one shared instance. It first checks a memory LRU cache keyed
 * by url and display options, and on a miss queues a RequestTask on a DispatcherClient. The task
 * checks memory, the url as a local path and the disk cache. It then fetches over HTTP unless
 * paused, and falls back to reading the url as a local image or video file. Decoded bitmaps are
 * resized, optionally rounded and cached in memory, while the raw bytes are saved to disk. Results
 * reach the caller's ImageCallback on the main thread through a Handler, and each task carries a
 * tag so requests can be queried or cancelled as a group.
 */
package com.bramezo.sdk.net.image;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.net.cache.disc.impl.ext.LruDiskCache;
import com.bramezo.sdk.net.cache.memory.impl.LRULimitedMemoryCache;
import com.bramezo.sdk.net.executor.DispatcherClient;
import com.bramezo.sdk.net.executor.TaskBasic;
import com.bramezo.sdk.net.http.HttpHelper;
import com.bramezo.sdk.util.MDMUtils;
import com.bramezo.sdk.util.NetworkUtil;
import com.bramezo.sdk.util.StreamUtil;
import com.bramezo.sdk.util.StringUtil;
import com.bramezo.sdk.util.ThumbnailUtil;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageLoader {
	private static final String TAG = ImageLoader.class.getSimpleName();

	/**
	 * Memory cache budget is a quarter of the heap, capped at 16 MiB: a 256 MiB heap gives 64 MiB,
	 * which is capped to 16 MiB, while a 48 MiB heap gives 12 MiB.
	 */
	private final int DEFAULT_CACHE_SIZE = (int) Math.min(Runtime.getRuntime().maxMemory() / 4, 16 * 1024 * 1024);

	private static ImageLoader mInstance = null;

	/**
	 * Sampled once per task just before its network fetch; while it is set, tasks only use caches
	 * and local files.
	 */
	private final AtomicBoolean paused = new AtomicBoolean(false);

	// 请求队列
	private final DispatcherClient mDispatcherClient = new DispatcherClient();

	// 用于显示图片的Handler
	private final Handler mImageHandler = new Handler(Looper.getMainLooper());

	// 一级缓存
	private final LRULimitedMemoryCache mMemCache;

	// 二级缓存
	private final LruDiskCache mDiskCache;

	private ImageLoader() {
		this.mMemCache = new LRULimitedMemoryCache(DEFAULT_CACHE_SIZE);
		// The disk cache lives in the "imageCache" folder with a 50 MiB limit.
		this.mDiskCache = new LruDiskCache(new File(MDMUtils.getFolderDir("imageCache")), 50 * 1024 * 1024);
	}

	/**
	 * Double-checked lazy creation, so every caller shares the same caches, dispatcher and pause
	 * flag.
	 */
	public static ImageLoader getInstance() {
		if (mInstance == null) {
			synchronized (ImageLoader.class) {
				if (mInstance == null) {
					mInstance = new ImageLoader();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 加载图片
	 *
	 * @param bm 加载完成显示图片
	 * @param url 图片地址
	 * @param id 当前请求标识,activityId或fragmentId,一致可以终止
	 * @param width 需要压缩的宽度
	 * @param height 需要压缩的高度
	 * @param round 设置圆角,0-不设置,Integer.MAX_VALUE-设置为圆形
	 * @param scaleTarget 设置尺寸是否固定
	 * @return
	 */
	public Bitmap loadBitmap(ImageCallback bm, String url, String id, int width, int height, int round, boolean scaleTarget) {
		// Negative sizes and radii become 0, meaning no resize or rounding, and a null id falls
		// back to the url so the task can still be found by tag.
		width = width < 0 ? 0 : width;
		height = height < 0 ? 0 : height;
		round = round < 0 ? 0 : round;
		Bitmap img = null;
		id = id == null ? url : id;
		try {
			// On a memory hit the callback runs synchronously on the calling thread and the bitmap
			// is returned; otherwise null is returned and the callback comes later from the
			// main-thread handler.
			img = getMemBitmap(memKey(url, width, height, round, scaleTarget));
			// A null url never queues a task, so the callback then runs at once with the null
			// cache result.
			if (img == null && url != null) {
				ImageRequest request = new ImageRequest(bm, url, id, width, height, round, scaleTarget);
				RequestTask mTask = new RequestTask(request);
				mTask.setTag(id);
				mDispatcherClient.newCall(mTask).enqueue();
			} else {
				bm.imageCallback(img, url, id);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception here also drops the disk entry for the url.
			mDiskCache.remove(url);
			img = null;
		}
		return img;
	}

	/**
	 * 加载图片
	 *
	 * @param bm 加载完成显示图片
	 * @param url 图片地址
	 * @param id 当前请求标识,activityId或fragmentId,一致可以终止
	 * @param width 需要压缩的宽度
	 * @param height 需要压缩的高度
	 * @param round 设置圆角,0-不设置,Integer.MAX_VALUE-设置为圆形
	 * @return
	 */
	public Bitmap loadBitmap(ImageCallback bm, String url, String id, int width, int height, int round) {
		return loadBitmap(bm, url, id, width, height, round, false);
	}

	/**
	 * 加载图片
	 *
	 * @param bm 加载完成显示图片
	 * @param url 图片地址
	 * @param id 当前请求标识,activityId或fragmentId,一致可以终止
	 * @param width 需要压缩的宽度
	 * @param height 需要压缩的高度
	 * @return
	 */
	public Bitmap loadBitmap(ImageCallback bm, String url, String id, int width, int height) {
		return loadBitmap(bm, url, id, width, height, 0, false);
	}

	/**
	 * 加载图片
	 *
	 * @param bm 加载完成显示图片
	 * @param url 图片地址
	 * @param id 当前请求标识,activityId或fragmentId,一致可以终止
	 * @return
	 */
	public Bitmap loadBitmap(ImageCallback bm, String url, String id) {
		return loadBitmap(bm, url, id, 0, 0, 0);
	}

	/**
	 * 加载图片,以地址作为请求标识
	 *
	 * @param bm 加载完成显示图片
	 * @param url 图片地址
	 * @return
	 */
	public Bitmap loadBitmap(ImageCallback bm, String url) {
		return loadBitmap(bm, url, url, 0, 0, 0);
	}

	public Bitmap getCacheBitmap(String url) {
		return getCacheBitmap(url, null, 0, 0, 0, false);
	}

	public Bitmap getCacheBitmap(String url, int width, int height) {
		return getCacheBitmap(url, null, width, height, 0, false);
	}

	/**
	 * Synchronous lookup with no network access: memory by the size-specific key, then the url as
	 * a local file path, then the disk cache by url, decoding at the requested size. Returns null
	 * on any failure, and an OutOfMemoryError also empties the memory cache.
	 */
	public Bitmap getCacheBitmap(String url, String tag, int width, int height, int round, boolean scaleTarget) {
		width = width < 0 ? 0 : width;
		height = height < 0 ? 0 : height;
		Bitmap img = null;
		if (url == null)
			return null;
		try {
			img = getMemBitmap(memKey(url, width, height, round, scaleTarget));
			if (img == null) {
				// The url is tried as a local path first, so local images are never read through
				// the disk cache.
				File mFile = new File(url);
				if (mFile.exists()) {
					img = ThumbnailUtil.getImageThumbnail(url, width, height, scaleTarget);
				} else {
					File tempFile = mDiskCache.get(url);
					if (tempFile != null && tempFile.exists()) {
						img = ThumbnailUtil.getImageThumbnail(tempFile.getAbsolutePath(), width, height, scaleTarget);
					}
				}
				// 根据属性解析圆角
				if (img != null) {
					// Integer.MAX_VALUE selects the circular form, and any other positive value is
					// a corner radius.
					if (round == Integer.MAX_VALUE) {
						img = ThumbnailUtil.getRoundImage(img);
					} else if (round > 0) {
						img = ThumbnailUtil.getRoundImage(img, round);
					}
					// The resized, rounded result is cached under the url together with its size
					// and rounding, so a later read with other sizes does not get this bitmap.
					this.putMemBitmap(memKey(url, width, height, round, scaleTarget), img);
				}
			}
		} catch (OutOfMemoryError e) {
			clearMemory();
			img = null;
		} catch (Exception e) {
			img = null;
		}
		return img;
	}

	/**
	 * 将图片存入内存
	 *
	 * @param url 图片地址
	 * @param bm 图片对象
	 */
	public void putMemBitmap(String url, Bitmap bm) {
		// Null or empty keys are ignored, and cache errors are swallowed.
		try {
			if (StringUtil.isNotEmpty(url)) {
				mMemCache.put(url, bm);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 读取内存图片
	 *
	 * @param url 图片地址,所有的请求地址都是URL,网络,本地,图标
	 * @return
	 */
	public Bitmap getMemBitmap(String url) {
		Bitmap img = null;
		// Returns null for an empty key or if the cache throws.
		try {
			if (StringUtil.isNotEmpty(url)) {
				img = mMemCache.get(url);
			}
		} catch (Exception e) {
		}
		return img;
	}

	/**
	 * 将图片存入存盘
	 *
	 * @param url 图片地址
	 * @param bm 图片对象
	 */
	public void putDiskBitmap(String url, Bitmap bm) {
		try {
			mDiskCache.save(url, bm);
		} catch (Exception e) {
		}
	}

	/**
	 * 删除缓存图片
	 *
	 * @param url 图片地址
	 */
	public void remove(String url) {
		// In memory only the entry under the bare url is removed; entries stored under memKey
		// suffixes for sizes or rounding stay.
		mMemCache.remove(url);
		mDiskCache.remove(url);
	}

	/**
	 * 删除内存缓存图片
	 *
	 * @param url 图片地址
	 */
	public void removeMem(String url) {
		mMemCache.remove(url);
	}

	/**
	 * 清除内存缓存
	 */
	public void clearMemory() {
		mMemCache.clear();
	}

	/**
	 * 判断该地址(url)图片是否存在
	 *
	 * @param url 图片地址
	 * @return
	 */
	public boolean isExistDisk(String url) {
		File mFile = mDiskCache.get(url);
		return mFile != null && mFile.exists();
	}

	/**
	 * 删除该地址(url)图片
	 *
	 * @param url 图片地址
	 */
	public void removeDisk(String url) {
		mDiskCache.remove(url);
	}

	/**
	 * 清空请求
	 */
	public void clearRequests() {
		mDispatcherClient.getDispatcher().clear();
	}

	/**
	 * 查询是否还有tag的请求存在
	 *
	 * @param tag
	 * @return
	 */
	public boolean isHasTask(String tag) {
		return mDispatcherClient.getDispatcher().isHas(tag);
	}

	/**
	 * 取消tag对应的请求
	 *
	 * @param tag
	 */
	public synchronized void clearRequest(String tag) {
		mDispatcherClient.getDispatcher().cancel(tag);
	}

	/**
	 * 暂停请求任务
	 */
	public void pause() {
		// Tasks already past their network check keep downloading.
		paused.set(true);
	}

	/**
	 * 恢复请求任务
	 */
	public void resume() {
		paused.set(false);
	}

	private AtomicBoolean getPause() {
		return paused;
	}

	/**
	 * Builds the memory key: the bare url when no resize, rounding or fixed scale is asked for.
	 * For example, "a.png" with 100, 50, 0 and false gives "a.png#100x50r0", and adding
	 * scaleTarget gives "a.png#100x50r0s".
	 */
	private static String memKey(String url, int width, int height, int round, boolean scaleTarget) {
		round = round < 0 ? 0 : round;
		if (url == null || (width == 0 && height == 0 && round == 0 && !scaleTarget)) {
			return url;
		}
		return url + "#" + width + "x" + height + "r" + round + (scaleTarget ? "s" : "");
	}

	/**
	 * Does not block; it only reports whether the loader is paused, and the caller skips the
	 * network when it is.
	 */
	private boolean waitIfPaused() {
		AtomicBoolean pause = getPause();
		return pause.get();
	}

	/**
	 * One queued load, holding the request, its own HttpHelper and the retry counter used by
	 * getDataFromNet.
	 */
	private class RequestTask extends TaskBasic<Void> {

		public ImageRequest request;
		public HttpHelper mHttpHelper;
		public int count;

		public RequestTask(ImageRequest request) {
			this.request = request;
			mHttpHelper = new HttpHelper();
		}

		@Override
		public Void execute() {
			// The cancel checks between steps let a task cancelled while queued or working skip
			// the remaining work and the callback.
			try {
				if (!isCanceled()) {
					onPreExecute();
				}
				if (!isCanceled()) {
					doInBackground();
				}
			} catch (Exception e) {
				// An exception removes the bare-url memory entry and the disk entry before
				// returning.
				remove(request.url);
				return null;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				return null;
			} finally {
				// Runs after failure too, so the callback still fires with whatever request.bm
				// holds, unless the task was cancelled.
				if (!isCanceled()) {
					onPostExecute();
				}
			}
			return null;
		}

		protected void onPreExecute() {

		}

		protected void onPostExecute() {
			// Posting to the main-looper handler delivers the callback on the UI thread, and
			// exceptions thrown by the callback are swallowed.
			mImageHandler.post(new Runnable() {
				public void run() {
					try {
						if (request.callback != null) {
							request.callback.imageCallback(request.bm, request.url, request.imageTag);
						}
					} catch (Exception e) {
					}
				}
			});
		}

		protected void doInBackground() throws Exception {
			try {
				// Checking again covers images cached after the request was queued, as well as
				// local files and disk copies.
				Bitmap img = getCacheBitmap(request.url, request.imageTag, request.width, request.height, request.round,
						request.scaleTarget);
				if (img == null) {
					byte[] data = null;
					if (!waitIfPaused()) {
						data = getDataFromNet();
					}
					// When the network gave nothing, the url is tried as a local file: .mp4 files
					// yield a mini-kind video frame turned into bytes, and other files are read
					// whole.
					if (data == null && new File(request.url).exists()) {
						if (request.url.endsWith(".mp4")) {
							data = ThumbnailUtil.getImageThumbnailBytes(
									ThumbnailUtils.createVideoThumbnail(request.url, MediaStore.Video.Thumbnails.MINI_KIND),
									100);
						} else {
							data = StreamUtil.convertToBytes(request.url);
						}
					}
					if (data != null) {
						try {
							// An OutOfMemoryError while decoding empties the memory cache and
							// leaves img null, so nothing is cached or saved.
							img = ThumbnailUtil.getImageThumbnail(data, request.width, request.height, request.scaleTarget);
						} catch (OutOfMemoryError error) {
							clearMemory();
						}
						if (img != null) {
							if (request.round == Integer.MAX_VALUE) {
								img = ThumbnailUtil.getRoundImage(img);
							} else if (request.round > 0) {
								img = ThumbnailUtil.getRoundImage(img, request.round);
							}
							// The memory cache is always filled; the disk copy keeps the loaded
							// bytes, not the resized result, and is written only when external
							// storage is available.
							putMemBitmap(memKey(request.url, request.width, request.height, request.round,
									request.scaleTarget), img);
							// 在sd可用的状况下在讲图片写入存盘
							if (MDMUtils.isSDCardEnable()) {
								mDiskCache.save(request.url, data, null);
							}
						}
					}
				}
				request.bm = img;
			} catch (Exception e) {
				throw e;
			}
		}

		/**
		 * Retries recursively while count is below request.retry; count lives on the task, so with
		 * retry 2 a request that keeps failing is tried three times. The do-while(false) lets an
		 * invalid url or a missing network break straight to return null, and a thrown exception
		 * also ends with null without retrying.
		 */
		private byte[] getDataFromNet() {
			byte[] data = null;
			do {
				try {
					if (!MDMUtils.checkUrl(request.url)) {
						break;
					}
					if (!NetworkUtil.isNetworkAvailable()) {
						break;
					}
					data = mHttpHelper.executeHttpRequest(request.url, InfoType.GET_REQUEST.toString(), null, null, false);
					if (data == null && request.retry > count) {
						count++;
						return getDataFromNet();
					}
				} catch (Exception e) {
				}
			} while (false);
			return data;
		}

		/**
		 * Besides marking the task cancelled, calls disconnect on its HttpHelper.
		 */
		public void cancel() {
			super.cancel();
			mHttpHelper.disconnect();
		}

	}

	/**
	 * Receives the bitmap, which may be null, together with the url and the request tag.
	 */
	public interface ImageCallback {
		void imageCallback(Bitmap bm, String url, String tag);
	}
}
