/*
 * Records the user's language choice on the server. The stored language mode is used, or the
 * system language when none is stored. It is sent as lang 1 for "bo" and 0 for any other value, in
 * a POST made by the shared request builder. Only status 2000 is logged as success, nothing is
 * stored locally, and every failure ends in a debug log.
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
import com.bramezo.util.FontUtils;
import com.dravodor.xbl.api.RequestBeanBuilder;
import com.dravodor.xbl.constants.NetURL;

/**
 * 记录语言切换
 * 
 */
public class TaskLangSwitch extends TaskBasic<Void> {
	private HttpHelper mHttpHelper = new HttpHelper();
	private ResponseData response;

	@Override
	public Void execute() {
		try {
			RequestBeanBuilder bulider = RequestBeanBuilder.create(true,
					NetURL.URL_LANGSWITCH);
			
	    	String dianji = SharedPreferenceUtil.getInstance().getString(
					"LANGUAGE_MODE",FontUtils.getSystemCurrentLanguage());
			if ("bo".equals(dianji)) {
				//1 藏语
				bulider.addParams("lang", 1);
			}else {
				bulider.addParams("lang", 0);
			}
			
			ResponseData request = bulider.syncRequest();
			
			// The request is forced to POST after it is built, so the type the builder chose does
			// not matter.
			request.type = InfoType.POST_REQUEST.toString();

			// When offline, the request is skipped without any log.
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

			}
		} catch (Exception e) {
			LogUtil.d(TAG, "rec:path:" + NetURL.URL_LANGSWITCH + " error:" + e);
		}
		return null;
	}

}
