/*
 * Declares three callbacks for a data load: before it starts, on its result, and on its failure.
 */
package com.bramezo.sdk.net.data;

import com.bramezo.sdk.net.bean.ResponseData;

/**
 * 数据加载回调, 均在主线程执行
 */
public interface DataCallback {
	void preExecute(ResponseData request);

	void notifyMessage(ResponseData request, ResponseData response) throws Exception;

	void notifyError(ResponseData request, ResponseData response, Exception e);
}
