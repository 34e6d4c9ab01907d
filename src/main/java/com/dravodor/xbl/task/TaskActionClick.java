/*
 * Reports one user action to the server. The event id and type go into a request made by the
 * shared builder, which is sent as a POST only when a network is available, and only status 2000
 * counts as success. Any failure ends in a debug log, whether it is a missing body, a bad status
 * or an I/O or parse error, and execute always returns null.
 */
package com.dravodor.xbl.task;

import com.alibaba.fastjson.JSON;
import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.exception.MDMException;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.executor.TaskBasic;
import com.bramezo.sdk.net.http.HttpHelper;
import com.bramezo.sdk.util.LogUtil;
import com.bramezo.sdk.util.NetworkUtil;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.constants.NetURL;

/**
 * 用户操作统计
 * 
 */
public class TaskActionClick extends TaskBasic<Void> {
	private HttpHelper mHttpHelper = new HttpHelper();
	/**
	 * Starts out null, so a missing response body fails the status check below.
	 */
	private ResponseData response;
	private long eventId;
	private String eventType;

	public TaskActionClick(
			long eventId, // event id
			String eventType // event type
	) {
		super();
		this.eventId = eventId;
		this.eventType = eventType;
	}

	@Override
	public Void execute() {
		try {
			RequestBeanBuilder bulider = RequestBeanBuilder.create(true,
					NetURL.URL_ACTION_CLICK);
			bulider.addParams("eventId", eventId);
			bulider.addParams("eventType", eventType);
			ResponseData request = bulider.syncRequest();
			// The request is switched to POST after the builder has made it, replacing whatever
			// type the builder set.
			request.type = InfoType.POST_REQUEST.toString();

			// With no network nothing is sent, and the task ends without any log.
			if (NetworkUtil.isNetworkAvailable()) {
				byte[] responseBody = mHttpHelper.executeHttpRequest(
						request.path, request.type, request.header,
						request.data, false);
				if (null != responseBody) {
					String responseStr = new String(responseBody, "UTF-8");
					if (LogUtil.isDebug() && (request.path != null)) {
						LogUtil.d(TAG, "rec:path:" + request.path
								+ "response:" + responseStr);
					}
					response = JSON.parseObject(responseStr,
							ResponseData.class);
				}
	
				// Status 2000 is the only success. The exception is caught and logged below and only
				// skips the success log.
				if ((response == null) || (response.status != 2000)) {
					LogUtil.d(TAG, "rec:path:" + request.path + "status:失败");
					throw new MDMException("rec:path:" + request.path + "status:失败");
				}
	
				LogUtil.d(TAG, "rec:path:" + request.path + "status:成功");
			}
		} catch (Exception e) {
			LogUtil.d(TAG, "rec:path:" + NetURL.URL_ACTION_CLICK + " error:" + e);
		}
		return null;
	}

}
