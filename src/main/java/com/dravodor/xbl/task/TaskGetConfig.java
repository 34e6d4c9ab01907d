/*
 * Downloads the global configuration and caches it in shared preferences under CONFIG_LIST. The
 * request sends the value MDMUtils.getVersion gives for this package as vcode, and os 0, as a GET
 * to the config path. It is sent only when a network is available. Only a parsed reply with status
 * 2000 is accepted. A missing body, any other status or any exception ends in a debug log, and
 * nothing is stored.
 */
package com.dravodor.xbl.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bramezo.sdk.app.AppContext;
import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.exception.MDMException;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.executor.TaskBasic;
import com.bramezo.sdk.net.http.HttpHelper;
import com.bramezo.sdk.util.LogUtil;
import com.bramezo.sdk.util.MDMUtils;
import com.bramezo.sdk.util.NetworkUtil;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.bramezo.sdk.util.StringUtil;
import com.dravodor.xbl.constants.NetURL;

/**
 * 获取全局配置
 * 
 */
public class TaskGetConfig extends TaskBasic<Void> {
	private HttpHelper mHttpHelper = new HttpHelper();
	/**
	 * Stays null when no body arrives, and the status check then treats that as a failure.
	 */
	private ResponseData response;

	@Override
	public Void execute() {
		try {
			JSONObject mJson = new JSONObject();
			mJson.put("vcode", MDMUtils.getVersion(AppContext.mMainContext,
					AppContext.mMainContext.getPackageName()));
			mJson.put("os", 0); //0 android

			ResponseData request = new ResponseData();
			request.path = NetURL.URL_CONFIG;
			// The JSON object is passed as data even though the request is a GET, and HttpHelper
			// decides how it is sent.
			request.type = InfoType.GET_REQUEST.toString();
			request.data = mJson;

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

				// An empty payload keeps the previously stored config. A null data throws here,
				// which is caught and logged with the same effect.
				if (StringUtil.isNotEmpty(response.data.toString())) {
					SharedPreferenceUtil.getInstance().setString("CONFIG_LIST",
							response.data.toString());
				}
			}
		} catch (Exception e) {
			LogUtil.d(TAG, "rec:path:" + NetURL.URL_CONFIG + " error:" + e);
		}
		return null;
	}

}
