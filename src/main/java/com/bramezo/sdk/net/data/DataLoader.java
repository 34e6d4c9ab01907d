/*
 * Lazily created singleton that runs data requests as tasks queued on a dispatcher, each resolving
 * bytes from the network, a disk LRU cache or both in the order set by its DataLoadType. A task
 * parses the bytes into a ResponseData, waits out the request's minimum delay, and reports to its
 * callback through a main-looper Handler. Disk cache writes and removals happen only when the SD
 * card check passes and the request path starts with a prefix given to initCacheUrls. The returned
 * task tag is the handle for isHasTask and clearRequest.
 */
package com.bramezo.sdk.net.data;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bramezo.sdk.algo.MD5Tool;
import com.bramezo.sdk.app.AppContext;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.cache.disc.impl.ext.LruDiskCache;
import com.bramezo.sdk.net.executor.DispatcherClient;
import com.bramezo.sdk.net.executor.TaskBasic;
import com.bramezo.sdk.net.http.HttpHelper;
import com.bramezo.sdk.util.GUIDGenerator;
import com.bramezo.sdk.util.LogUtil;
import com.bramezo.sdk.util.MDMUtils;
import com.bramezo.sdk.util.NetworkUtil;
import com.bramezo.sdk.util.StreamUtil;

import java.io.File;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class DataLoader {
	private static final String TAG = "DataLoader";
	
	private static DataLoader mInstance = null;
	/**
	 * Path prefixes that enable disk cache writes and removals, checked by isCachedUrl and
	 * replaced wholesale by initCacheUrls.
	 */
	public List<String> mCacheUrls = new ArrayList<String>();
	private final DispatcherClient mDispatcherClient;
	private final Handler mDataHandler;
	/**
	 * Rooted in the dataCache folder; the second argument is 20*1024*1024 = 20,971,520 bytes.
	 */
	private final LruDiskCache mDiskCache;

	private DataLoader() {
		mDispatcherClient = new DispatcherClient();
		// Bound to the main looper, so every callback method runs on the UI thread rather than the
		// task's thread.
		mDataHandler = new Handler(Looper.getMainLooper());
		mDiskCache = new LruDiskCache(new File(MDMUtils.getFolderDir("dataCache")), 20*1024*1024);
	}

	/**
	 * Double-checked lazy creation; the first caller builds the dispatcher, handler and disk
	 * cache.
	 */
	public static DataLoader getInstance() {
		if (mInstance == null)
			synchronized (DataLoader.class) {
				if (mInstance == null) {
					mInstance = new DataLoader();
				}
			}
		return mInstance;
	}


	/**
	 * Uses a null task name, so a GUID is generated, and FROM_NET loading.
	 */
	public String loadData(DataCallback dataCallback,
			ResponseData requestData) {
		return loadData(dataCallback, requestData, null,DataLoadType.FROM_NET);
	}



	public String loadData(DataCallback dataCallback,
			ResponseData requestData, String taskName) {
		return loadData(dataCallback, requestData, taskName,DataLoadType.FROM_NET);
	}

	
	public String loadData(DataCallback dataCallback,
			ResponseData requestData, DataLoadType mDataLoadType) {
		return loadData(dataCallback, requestData, null,mDataLoadType);
	}
	
	/**
	 * A null or blank task name is replaced by a GUID; the returned name is the tag set on the
	 * queued task.
	 */
	public String loadData(DataCallback dataCallback,
			ResponseData requestData, String taskName
			, DataLoadType mDataLoadType) {
		if(taskName ==null || taskName.trim().equals(""))
			taskName = GUIDGenerator.generate();
		RequestTask taskBasic = new RequestTask(dataCallback, requestData, mDataLoadType);
		taskBasic.setTag(taskName);
		mDispatcherClient.newCall(taskBasic).enqueue();
		return taskName;
	}
	
	/**
	 * Reads the whole cached file for the key; a miss or any read exception both give null, so
	 * callers cannot tell them apart.
	 */
	public byte[] getCacheData(String mCacheUrl){
		byte[] data = null;
		if(data==null){
            try {
                File mFile = mDiskCache.get(mCacheUrl);
                if(mFile!=null && mFile.exists()){
                data = StreamUtil.convertToBytes(mFile);
            }
            } catch (Exception e) {
            }
        }
		return data;
	}

	public void clearRequests() {
		mDispatcherClient.getDispatcher().clear();
	}
	
	public boolean isHasTask(String taskId) {
		return mDispatcherClient.getDispatcher().isHas(taskId);
	}

	public synchronized void clearRequest(String taskTag) {
		mDispatcherClient.getDispatcher().cancel(taskTag);
	}




	/**
	 * Runs one request through preExecute, doInBackground and postExecute, holding the parsed
	 * response and any failure between those steps.
	 */
	private class RequestTask extends TaskBasic<Void> {
		private  DataCallback callback;
		private  ResponseData request;
		public DataLoadType mDataLoadType;
		/**
		 * Cache key is the path followed by the JSON of the request data, e.g. path "/api/list"
		 * with data {"page":1} gives "/api/list{"page":1}"; with null data it is the path alone.
		 */
		private  String mCacheUrl;
		private ResponseData response;
		/**
		 * Retries already spent by getDataFromNet; it lives on the task, so it is not reset
		 * between calls.
		 */
		public int count;
		/**
		 * Measured from construction, not from execution: with miniDelay 500 and construction at
		 * T, results are not delivered before T+500.
		 */
		private long endTime;
		/**
		 * Set only by execute's catch and handed to notifyError.
		 */
		private Exception mException;
		public HttpHelper mHttpHelper;

		public RequestTask(DataCallback dataCallback, ResponseData requestData, DataLoadType mDataLoadType) {
			this.callback = dataCallback;
			this.request = requestData;
			this.mDataLoadType = mDataLoadType;
			this.mHttpHelper = new HttpHelper();
			mCacheUrl = new StringBuilder().append(requestData.path).append(requestData.data != null ? JSON.toJSONString(requestData.data) : "").toString();
			endTime = SystemClock.elapsedRealtime() + requestData.miniDelay;
		}

		@Override
		public Void execute() {
			try {
				if (!isCanceled()) {
					preExecute();
				}
				if (!isCanceled()) {
					doInBackground();
				}
			} catch (Exception e) {
				e.printStackTrace();
				mException = e;
				if(MDMUtils.isSDCardEnable() && isCachedUrl(request.path)){
                    mDiskCache.remove(mCacheUrl);
				}
				return null;
			} finally {
				if (!isCanceled()) {
					postExecute();
				}
			}
			return null;
		}

		/**
		 * In debug builds the logged URL gets JSONObject data as a query, e.g. {"a":1} gives
		 * "path?a=1&"; the trailing ampersand lets the masked token be appended directly.
		 */
		private void preExecute() {
            if (LogUtil.isDebug()) {
                String url = request.path;
                if (request.data instanceof JSONObject) {
					JSONObject mJson = (JSONObject) request.data;
					StringBuffer params = new StringBuffer();
					for (String key: mJson.keySet()) {
						params.append(key).append("=").append(mJson.getString(key)).append("&");
					}
					if (url != null && params.toString().length() > 0) {
						url += "?" + params.toString();
					}
				}
				// the token value itself is masked in the log output
				if (request.header != null && request.header.get("Authorization") != null) {
					if(url.contains("?")){
						url += "accessToken=***";
					}else{
						url += "?accessToken=***";
					}
				}
                LogUtil.d(TAG, "requestPath:" + url);
            }

			// Exceptions thrown by the callback are caught on the main thread and never reach the
			// task.
			mDataHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (callback != null)
							callback.preExecute(request);
					} catch (Exception e) {
						e.printStackTrace();

					}
				}
			});
		}

		private void doInBackground() throws Exception {
			// lazyDelay holds back the whole load, while miniDelay only sets the earliest delivery
			// time.
			if(request.lazyDelay>0){
				Thread.sleep(request.lazyDelay);
			}
            byte[] data = null;
            // Network first, saving good bytes; the cache is read only when the network gives
            // nothing.
            if(mDataLoadType == DataLoadType.FROM_NET_CACHE){
                data = getDataFromNet();
                if(data!=null && MDMUtils.isSDCardEnable() && isCachedUrl(request.path)){
                	mDiskCache.save(mCacheUrl, data, null);
                }
                if(data==null){
                	  data = getCacheData(mCacheUrl);
                }
            }else if(mDataLoadType == DataLoadType.FROM_CACHE_NET){
                data = getCacheData(mCacheUrl);
                if(data==null){
                    data = getDataFromNet();
                    if(data!=null && MDMUtils.isSDCardEnable() && isCachedUrl(request.path)){
                        mDiskCache.save(mCacheUrl, data, null);
                    }
                }
            }else if(mDataLoadType == DataLoadType.FROM_CACHE_LAZY_NET){
                // deliver cached data first, then refresh from the network;
                // an unchanged network result is dropped if the cache was already delivered
                data = getCacheData(mCacheUrl);
                // Stays null without a cache hit, so any non-null network result counts as changed
                // below.
                String md51 = null;
                if(data!=null){
                    md51 = MD5Tool.getMD5(data);
                }
                // Becomes true when the cached result passed the same success test postExecute
                // uses (status 2000 when analyzed, non-null data otherwise) and was delivered
                // early.
                boolean ispostExecute = false;
                if(data!=null){
                    parseData(data);
                    if (!isCanceled()) {
                        if (request.isAnalyze) {
                            if (this.response == null || this.response.status != 2000) {
                            } else {
                                ispostExecute = true;
                                postExecute();
                            }
                        } else {
                            if (this.response != null && this.response.data != null) {
                                ispostExecute = true;
                                postExecute();
                            } else {
                            }
                        }
                    }

                }
                data = getDataFromNet();
                String md52 = null;
                if(data!=null){
                    md52 = MD5Tool.getMD5(data);
                }
                // Changed bytes are saved and fall through to be parsed and delivered again by
                // execute's finally block.
                if(data!=null && md52!=null && !md52.equals(md51)){
                    if(MDMUtils.isSDCardEnable() && isCachedUrl(request.path)){
                    	mDiskCache.save(mCacheUrl, data, null);
                    }
                }else{
                    // With unchanged or missing network bytes after an early delivery, cancel
                    // makes execute skip a second postExecute and disconnects the HTTP helper;
                    // without an early delivery, the cached bytes fall through and are delivered
                    // as usual.
                    if(ispostExecute){
                        data = null;
                        cancel();
                    }
                }
            }else if(mDataLoadType == DataLoadType.FROM_NET){
				data = getDataFromNet();
				if(data!=null && MDMUtils.isSDCardEnable() && isCachedUrl(request.path)){
                    mDiskCache.save(mCacheUrl, data, null);
                }
			}else if(mDataLoadType == DataLoadType.FROM_CACHE){
                data = getCacheData(mCacheUrl);
            }
            // Null bytes leave response as it was, null unless the lazy branch parsed the cache.
            parseData(data);
			// Polls in 100 ms steps, so delivery can overshoot endTime by up to about 100 ms.
			while (SystemClock.elapsedRealtime() < endTime) {
				Thread.sleep(100);
			}
			// Raised only when no bytes were obtained and the network is down; execute stores it
			// in mException so notifyError receives it.
			if (data == null && !NetworkUtil.isNetworkAvailable()) {
				throw new ConnectException("网络连接失败，请检查网络");
			}
		}
		/**
		 * Returns null when offline or after any exception; a null result is retried recursively
		 * while count < retry, so the default retry of 1 allows two attempts in all, but an
		 * exception stops retrying.
		 */
		private byte[] getDataFromNet(){
			byte[] data = null;
			try {
				if(NetworkUtil.isNetworkAvailable()){
					data = mHttpHelper.executeHttpRequest(request.path, request.type, request.header, request.data, request.isForm);
					if(data == null && request.retry>count){
                        count++;
                        data = getDataFromNet();
                    }
				}
			} catch (Exception e) {
			}
			return data;
		}

		/**
		 * Analyzed bytes are decoded as UTF-8 JSON into a new ResponseData, and malformed JSON
		 * throws up to execute; otherwise the raw bytes become the data of a fresh ResponseData.
		 */
		private void parseData(byte[] data) throws Exception {
			if (data != null) {
				if (request.isAnalyze) {
					String json = new String(data, "UTF-8");
					if (LogUtil.isDebug()) {
						if (request.path != null) {
                            LogUtil.d(TAG, "rec:path:" + request.path + "response:" + json);
                        }
					}
					response = JSON.parseObject(json, ResponseData.class);
				} else {
					response = new ResponseData();
					response.data = data;
				}
			}
		}

		private void postExecute() {
			// An analyzed response with a non-2000 status is broadcast with its URL and status; a
			// null response is not broadcast but still reaches notifyError below.
			if (this.response != null && this.response.status != 2000 && request.isAnalyze) {
				Intent mIntent = new Intent("com.bramezo.sdk.action.DATA_ERROR_STATUS");
				mIntent.putExtra("URL", request.path);
				mIntent.putExtra("STATUS", this.response.status);
				AppContext.mMainContext.sendBroadcast(mIntent);
				LogUtil.e("send Error Broadcast", JSON.toJSONString(this.response));
			}
			mDataHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (callback != null) {
							if (request.isAnalyze) {
								if (response == null || response.status != 2000) {
									callback.notifyError(request, response,	mException);
								} else {
									callback.notifyMessage(request, response);
								}
							} else {
								if (response != null && response.data != null) {
									callback.notifyMessage(request, response);
								} else {
									callback.notifyError(request, response, mException);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
                        if(MDMUtils.isSDCardEnable() && isCachedUrl(request.path)){
                            mDiskCache.remove(mCacheUrl);
                        }
						try {
							if (callback != null) {
								if (request.isAnalyze) {
									if (response != null) {
										response.data = null;
										callback.notifyError(request, response, mException);
									}
								} else {
									if (response != null) {
										response.data = null;
										callback.notifyError(request, response, mException);
									}
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			});
		}

		@Override
		public void cancel() {
			super.cancel();
			mHttpHelper.disconnect();
		}
	}



	/**
	 * A null list just clears the prefixes, which stops cache writes and removals; cache reads in
	 * getCacheData are not gated by this list.
	 */
	public void initCacheUrls(List<String> cacheUrls) {
		mCacheUrls.clear();
		if (cacheUrls != null)
			mCacheUrls.addAll(cacheUrls);
	}

	/**
	 * Prefix match, e.g. a prefix "/api/" matches the path "/api/list"; a null path is never
	 * cached.
	 */
	public boolean isCachedUrl(String url) {
		boolean result = false;
		if (url != null) {
			for (String temp : mCacheUrls) {
				if (url.startsWith(temp)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
}
