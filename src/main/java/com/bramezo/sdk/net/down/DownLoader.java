/*
 * Downloads a URL to a local file on a shared background dispatcher and reports progress to a
 * callback on the main thread. The singleton's downData wraps each request in a RequestTask tagged
 * with an id, which isHasTask and clearRequest later use to find it. The task checks network and
 * storage, then resumes from a partial temp file through a Range header when the stored
 * Last-Modified still matches. Bytes are written through a RandomAccessFile, and the temp file is
 * renamed to the target once complete. Status codes are 0 for start, 1 for progress 0-100, and 2
 * for error.
 */
package com.bramezo.sdk.net.down;

import android.os.Handler;
import android.os.Looper;

import com.bramezo.sdk.algo.MD5Tool;
import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.net.executor.DispatcherClient;
import com.bramezo.sdk.net.executor.TaskBasic;
import com.bramezo.sdk.net.http.HttpHelper;
import com.bramezo.sdk.util.GUIDGenerator;
import com.bramezo.sdk.util.LogUtil;
import com.bramezo.sdk.util.MDMUtils;
import com.bramezo.sdk.util.NetworkUtil;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

public class DownLoader {
	private final static String TAG = DownLoader.class.getName();
	private static DownLoader mInstance = null;
	private final DispatcherClient mDispatcherClient = new DispatcherClient();
	private final Handler mDownHandler;
	/**
	 * Size of the read buffer and the most bytes requested per read.
	 */
	public static final int NET_BUFFER_SIZE = 512;
	
	private DownLoader() {
		// Bound to the main looper, so every callback posted through postStatus runs on the main
		// thread.
		mDownHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Lazily creates one shared instance, so all downloads share one dispatcher and its
	 * concurrent-task limit (three by default).
	 */
	public static DownLoader getInstance() {
		if (mInstance == null) {
			synchronized (DownLoader.class) {
				if (mInstance == null) {
					mInstance = new DownLoader();
				}
			}
		}
		return mInstance;
	}

	public String downData(String url, String local) {
		return downData(null, url, local, null);
	}

	public String downData(String url, String local, String id) {
		return downData(null, url, local, id);
	}

	/**
	 * A null or blank id is replaced with a generated GUID. Ids are not checked for duplicates, so
	 * cancelling by an id cancels every task carrying an equal tag.
	 */
	public String downData(DownCallback downCallback, String url, String local, String id) {
		if (id == null || id.trim().equals(""))
			id = GUIDGenerator.generate();

		RequestTask mTask = new RequestTask(downCallback, url, local);
		mTask.setTag(id);
		mDispatcherClient.newCall(mTask).enqueue();

		return id;
	}

	/**
	 * Cancels every waiting and running download and empties the dispatcher's queues.
	 */
	public void clearRequests() {
		mDispatcherClient.getDispatcher().clear();
	}

	public boolean isHasTask(String id) {
		return mDispatcherClient.getDispatcher().isHas(id);
	}

	/**
	 * The matching tasks reach RequestTask.cancel, which also disconnects the HTTP connection so a
	 * blocked read can end.
	 */
	public synchronized void clearRequest(String id) {
		mDispatcherClient.getDispatcher().cancel(id);
	}

	private class RequestTask extends TaskBasic<Void> {
		public DownCallback downCallback;
		public String url;
		public String local;
		public HttpHelper mHttpHelper;

		public RequestTask(DownCallback downCallback, String url, String local) {
			this.downCallback = downCallback;
			this.url = url;
			this.local = local;
			mHttpHelper = new HttpHelper();
		}

		@Override
		public Void execute() {
			try {
				if (!isCanceled())
					preExecute();

				if (!isCanceled())
					doExecute();
			} catch (Exception e) {
				e.printStackTrace();
				if (!isCanceled())
					onNotifyError(e);
			}

			return null;
		}

		private void preExecute() {
			if (downCallback != null)
				postStatus(url, local, tag().toString(), 0, 0);
		}

		@SuppressWarnings("resource")
		private void doExecute() throws Exception {
			// Preconditions: a missing network or storage card fails the task before any file or
			// HTTP work.
			if (!NetworkUtil.isNetworkAvailable())
				throw new ConnectException("网络连接失败，请检查网络");

			if (!MDMUtils.isSDCardEnable())
				throw new RuntimeException("SD卡不存在");

			File mLocal = new File(local);
			// An existing target counts as already downloaded, and only a single progress-100
			// callback is posted.
			if (mLocal.exists()) {
				if (downCallback != null)
					postStatus(url, local, tag().toString(), 1, 100);
			}
			else {
				// The partial file is the target path with "tmp" appended, and its length is the
				// resume offset. For example, 4096 bytes on disk sends "Range: bytes=4096-".
				File mTempLocal = new File(local + "tmp");
				long startPosition = 0;
				if (!mTempLocal.exists()) {
					// Creates the parent directories on a fresh start so that opening the
					// RandomAccessFile later succeeds.
					mTempLocal.getParentFile().mkdirs();
				}
				else {
					startPosition = mTempLocal.length();
				}

				Map<String, Object> headers = new HashMap<String, Object>();
				if (startPosition > 0) {
					headers.put("Range", "bytes=" + startPosition + "-");
				}

				Response response = mHttpHelper.getResponse(url, InfoType.GET_REQUEST.toString(), headers, null, false);

				boolean reDown = false;
				
				if (startPosition > 0) {
					reDown = checkReDown(response, url);
				}

				// On restart the temp file is emptied, the first connection is dropped, and the
				// URL is fetched again without a Range header, so writing starts at offset 0.
				if (reDown) {
					startPosition = 0;
					mTempLocal.delete();
					mTempLocal.createNewFile();

					mHttpHelper.disconnect();

					response = mHttpHelper.getResponse(url, InfoType.GET_REQUEST.toString(), null, null, false);
				}

				// Records Last-Modified under a key built from the URL's MD5, so a later resume of
				// the same URL can tell whether the server file changed.
				String lastModified = response.header("Last-Modified");
				SharedPreferenceUtil.getInstance().setString(MD5Tool.getMD5(url) + "_Last-Modified", lastModified);

				if (response.isSuccessful())
					getDataFromServer(response, mTempLocal, mLocal, startPosition);
				else { // a refused download (e.g. HTTP 404) is reported as failed, status 2
					response.body().close();
					mHttpHelper.disconnect();
					throw new RuntimeException("HTTP " + response.code());
				}
			}
		}

		private void onNotifyError(Exception e) {
			if (downCallback != null)
				postStatus(url, local, tag().toString(), 2, 0);
		}

		private void postStatus(final String path, final String local, final String id, final int down_status, final int down_progress) {
			mDownHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (downCallback != null)
							downCallback.down(path, local, id, down_status, down_progress);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		/**
		 * Allows resuming only when Last-Modified equals the stored value and a Content-Range
		 * header mentions "bytes". A missing header or any exception leaves the result true, which
		 * forces a full restart.
		 */
		private boolean checkReDown(Response response, String url) {
			boolean reDown = true;

			try {
				String lastModified = response.header("Last-Modified");
				String contentRange = response.header("Content-Range");
				String recordModifid = SharedPreferenceUtil.getInstance().getString(MD5Tool.getMD5(url) + "_Last-Modified", "");

				if (lastModified != null && lastModified.equals(recordModifid)) {
					if (contentRange != null && contentRange.contains("bytes")) {
						reDown = false;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return reDown;
		}

		/**
		 * A ranged response's contentLength counts only the remaining bytes, so startPosition is
		 * added to get the total. For example, 4096 bytes on disk and 6144 remaining give
		 * endPosition 10240 and a starting progress of 40.
		 */
		private boolean getDataFromServer(Response response, File mTempLocal, File mLocal, long startPosition) throws Exception {
			boolean downSuccessed = true;

			if (!isCanceled()) {
				RandomAccessFile randomAccessFile = new RandomAccessFile(mTempLocal, "rw");
				InputStream inputStream = response.body().byteStream();
				try {
				long endPosition = response.body().contentLength();
				// A non-positive contentLength is treated as unknown, so progress stays at its
				// start value until the end of the stream.
				boolean sizeKnown = endPosition > 0;
				if (startPosition > 0) {
					LogUtil.d(TAG, "断点续传位置：" + startPosition);
					randomAccessFile.seek(startPosition);
					endPosition += startPosition;
				}
				else {
					randomAccessFile.seek(0);
				}

				long localSize = startPosition;
				long process = sizeKnown ? (localSize * 100) / endPosition : 0;
				int readSize = 0;
				byte[] buffer = new byte[NET_BUFFER_SIZE];
				// Stops at end of stream, on reaching endPosition when the size is known, or once
				// the task is cancelled.
				while ((readSize = inputStream.read(buffer, 0, NET_BUFFER_SIZE)) != -1 && (!sizeKnown || localSize < endPosition) && !isCanceled()) {
					randomAccessFile.write(buffer, 0, readSize);
					localSize += readSize;
					long nowProcess = sizeKnown ? (localSize * 100) / endPosition : process;
					// Posts only when the integer percentage rises, so there is at most one
					// callback per percent. At 100 the file is renamed before the callback is
					// posted.
					if (nowProcess > process) {
						process = nowProcess;
						if (process == 100) // 下载完毕，将临时文件名称改为正式文件名
							mTempLocal.renameTo(mLocal);

						if (downCallback != null)
							postStatus(url, local, tag().toString(), 1, (int) process);
					}
				}

				// Without a known length the download completes at end of stream.
				if (!sizeKnown && readSize == -1 && !isCanceled()) {
					mTempLocal.renameTo(mLocal);
					if (downCallback != null)
						postStatus(url, local, tag().toString(), 1, 100);
				}
				} finally {
					// The nested finally still closes the file when closing the stream throws.
					try {
						inputStream.close();
					} finally {
						randomAccessFile.close();
					}
				}
			}
			else {
				downSuccessed = false;
			}
			return downSuccessed;
		}

		@Override
		public void cancel() {
			super.cancel();
			mHttpHelper.disconnect();
		}
	}
}
