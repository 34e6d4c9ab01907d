/*
 * Fetches the ad list for the current language and caches it. The stored language mode is used, or
 * the system language when none is stored. The value "bo" is sent as lang 1 and any other value as
 * lang 0. On status 2000, the raw data is stored under a key that appends that language code to
 * CACHE_ADS, and SessionContext.initADs runs after the write. Every failure is logged and
 * swallowed.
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
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.constants.NetURL;

/**
 * 获取网络广告
 * 
 */
public class TaskGetAds extends TaskBasic<Void> {
	private HttpHelper mHttpHelper = new HttpHelper();
	private ResponseData response;

	@Override
	public Void execute() {
		try {

			RequestBeanBuilder bulider = RequestBeanBuilder.create(true,
					NetURL.URL_AD);

			// This one value chooses both the lang parameter and the cache key. For example, mode
			// "bo" sends lang 1 and writes CACHE_ADSbo.
			String dianji = SharedPreferenceUtil.getInstance().getString(
					"LANGUAGE_MODE",FontUtils.getSystemCurrentLanguage());
			if ("bo".equals(dianji)) {
				bulider.addParams("lang", 1);
			}else {
				bulider.addParams("lang", 0);
			}
			
			ResponseData request = bulider.syncRequest();
			
			request.type = InfoType.GET_REQUEST.toString();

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
	
				// A null data field throws here and is logged, so neither the cache nor initADs is
				// touched.
				SharedPreferenceUtil.getInstance().setString("CACHE_ADS"+dianji,
						response.data.toString());
				SessionContext.initADs();
			}
		} catch (Exception e) {
			LogUtil.d(TAG, "rec:path:" + NetURL.URL_AD + " error:" + e);
		}
		return null;
	}

}
