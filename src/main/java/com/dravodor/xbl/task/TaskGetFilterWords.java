/*
 * Loads the sensitive-word list from the server, with the session access token in the
 * Authorization header. On status 2000 with non-empty data, the raw text is cached under
 * CONFIG_FILTERWORDS and each newline-separated line is added to FilterWordUtil. A missing body,
 * any other status, null data or any exception ends in a debug log.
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
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.bramezo.sdk.util.StringUtil;
import com.bramezo.util.FilterWordUtil;
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.constants.NetURL;

import java.util.HashMap;
import java.util.Map;

/**
 * 敏感词库
 * 
 */
public class TaskGetFilterWords extends TaskBasic<Void> {
	private HttpHelper mHttpHelper = new HttpHelper();
	private ResponseData response;

	@Override
	public Void execute() {
		try {
			Map<String, Object> header = new HashMap<String, Object>();
			// The token is read once, when the task runs, and a null token is put into the header
			// map as it is.
			header.put("Authorization", SessionContext.getAccessToken());

			ResponseData request = new ResponseData();
			request.path = NetURL.URL_CONFIG_FILTERWORDS;
			request.type = InfoType.GET_REQUEST.toString();
			request.header = header;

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
	
				if ((response == null) || (response.status != 2000)) {
					LogUtil.d(TAG, "rec:path:" + request.path + "status:失败");
					throw new MDMException("rec:path:" + request.path + "status:失败");
				}
	
				LogUtil.d(TAG, "rec:path:" + request.path + "status:成功");

				if (StringUtil.isNotEmpty(response.data.toString())) {
					SharedPreferenceUtil.getInstance().setString("CONFIG_FILTERWORDS",
							response.data.toString());
					// Splitting on \n gives one word per line. For example, "a\nb\n" yields a and
					// b, because split drops trailing empty strings, while "a\n\nb" also adds an
					// empty string.
					String[] filters = response.data.toString()
							.split("\\n");
					for (int i = 0; i < filters.length; i++) {
						FilterWordUtil.add(filters[i]);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.d(TAG, "rec:path:" + NetURL.URL_CONFIG_FILTERWORDS + " error:" + e);
		}
		return null;
	}

}
