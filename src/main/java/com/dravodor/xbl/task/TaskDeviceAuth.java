/*
 * Registers the device with the server and, on success, stores the returned user info and queues
 * follow-up work. Device identifiers, model, OS version, MAC and screen size go into a JSON body
 * that is posted to the device-auth path. A failed reply passes null to setUserInfo and then calls
 * execute again on the same instance. The counter field persists across these recursive calls, so
 * there are at most three attempts. On success, the parsed user info is saved, then tasks for ads,
 * push binding and filter words are submitted and an analytics event is recorded.
 */
package com.dravodor.xbl.task;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVAnalytics;
import com.bramezo.sdk.app.AppContext;
import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.exception.MDMException;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.executor.TaskBasic;
import com.bramezo.sdk.net.executor.TaskUtil;
import com.bramezo.sdk.net.http.HttpHelper;
import com.bramezo.sdk.util.DeviceUtil;
import com.bramezo.sdk.util.LogUtil;
import com.bramezo.sdk.util.MDMUtils;
import com.bramezo.sdk.util.NetworkUtil;
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.constants.NetURL;
import com.dravodor.xbl.net.bean.UserInfo;

/**
 * 设备绑定
 * 
 */
public class TaskDeviceAuth extends TaskBasic<Void> {
	private HttpHelper mHttpHelper = new HttpHelper();
	private ResponseData response;
	/**
	 * Counts failed attempts across the recursive calls to execute. The third failure throws, and
	 * the innermost call catches and logs it.
	 */
	private int count;
	@Override
	public Void execute() {
		try {
			JSONObject mJson = new JSONObject();

			// The imei field holds the IMEI and the Wi-Fi MAC joined with no separator.
			mJson.put("imei", MDMUtils.getIMEI(AppContext.mMainContext)   + DeviceUtil.getWifiMac(AppContext.mMainContext));
			mJson.put("imsi", MDMUtils.getIMSI(AppContext.mMainContext));
			mJson.put("name", DeviceUtil.getModel());
			mJson.put("type", 0); // 0 android
			mJson.put("brand", DeviceUtil.getManufacturer());
			mJson.put("model", DeviceUtil.getModel());
			mJson.put("systemVersion", Build.VERSION.RELEASE);
			mJson.put("mac", DeviceUtil.getWifiMac(AppContext.mMainContext));
			// Sent as width*height, for example 1080*1920.
			mJson.put("resolution", MDMUtils.mScreenWidth + "*"+ MDMUtils.mScreenHeight);
			
			ResponseData request = new ResponseData();
			request.path = NetURL.URL_DEVICE_AUTH;
			request.type = InfoType.POST_REQUEST
					.toString();
			request.data = mJson;

			// Without a network nothing is sent: no retry happens, no user info changes and no
			// follow-up task is queued.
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
					SessionContext.setUserInfo(null, true);	
					SessionContext.destoryUserInfo();
					LogUtil.d(TAG, "rec:path:" + request.path + "status:失败");
					count ++;
					// 最多尝试3次
					if (count >= 3) {
						throw new MDMException("rec:path:" + request.path + "status:失败");
					}else {
						execute();
					}
					
				}else {
					LogUtil.d(TAG, "rec:path:" + request.path + "status:成功");
					// Follow-up tasks are queued only after the user info is saved. A null data
					// here throws and is caught and logged, so nothing is queued.
					SessionContext.setUserInfo(JSON.parseObject(response.data.toString(), UserInfo.class), true);	
					SessionContext.destoryUserInfo();
					
					//获取广告
					TaskUtil.submitTask(new TaskGetAds());
					
					//推送设备绑定用户
					TaskUtil.submitTask(new TaskUserDevice());

					//获取敏感词
					TaskUtil.submitTask(new TaskGetFilterWords());
					
					//匿名用户数
					AVAnalytics.onEvent(AppContext.mMainContext, "匿名用户数");
				}
			}
		} catch (Exception e) {
			LogUtil.d(TAG, "device auth failed: " + e);
		}
		return null;
	}

}
