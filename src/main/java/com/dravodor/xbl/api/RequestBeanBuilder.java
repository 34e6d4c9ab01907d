/*
 * Assembles the header map and JSON body of a POST request through chained calls. syncRequest then
 * packages them into a ResponseData and sends nothing itself. Headers always carry a language flag
 * and, when asked, the stored access token. Body helpers add plain, RSA-encrypted, paging,
 * signature and device fields.
 */
package com.dravodor.xbl.api;

import com.alibaba.fastjson.JSONObject;
import com.bramezo.sdk.algo.Coder;
import com.bramezo.sdk.algo.RSACoder;
import com.bramezo.sdk.app.AppContext;
import com.bramezo.sdk.constants.InfoType;
import com.bramezo.sdk.net.bean.ResponseData;
import com.bramezo.sdk.net.executor.TaskUtil;
import com.bramezo.sdk.util.DeviceUtil;
import com.bramezo.sdk.util.MDMUtils;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.bramezo.sdk.util.StringUtil;
import com.bramezo.util.FontUtils;
import com.dravodor.xbl.app.SessionContext;
import com.dravodor.xbl.task.TaskDeviceAuth;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 网络组装数据接口
 * 
 */
public class RequestBeanBuilder {

	private String mRequestUrl;

	private Map<String, Object> header = new HashMap<String, Object>();

	private JSONObject mJson = new JSONObject();

	private RequestBeanBuilder(boolean isNeedToken,String requestUrl) {
		this.mRequestUrl = requestUrl;
		// When no token is stored, a device-auth task is submitted but not awaited, so this header
		// carries the token read right after submission, which may still be empty.
		if (isNeedToken) {

			if (StringUtil.isEmpty(SessionContext.getAccessToken())) {
				TaskUtil.submitTask(new TaskDeviceAuth());
			}
			addHeaderToken(SessionContext.getAccessToken());
		}
		
		// 切换语言
		String language  = SharedPreferenceUtil.getInstance().getString(
				"LANGUAGE_MODE", FontUtils.getSystemCurrentLanguage());
		// Header lang is 1 only for the "bo" language mode, whether saved or the system default,
		// and 0 for any other.
		if("bo".equals(language)){
			addHeader("lang", 1);
		}else{
			addHeader("lang", 0);
		}
		
		
	}

	public static RequestBeanBuilder create(boolean isNeedToken,String requestUrl) {
		return new RequestBeanBuilder(isNeedToken,requestUrl);
	}
	
	private RequestBeanBuilder addHeaderToken(String token) {
		return addHeader("Authorization", token);
	}

	public RequestBeanBuilder addHeader(String key, Object value) {
		header.put(key, value);
		return this;
	}

	/**
	 * Encrypts the value's bytes with the embedded public key and stores the result
	 * Base64-encoded. If encryption throws, the key is left out.
	 */
	public RequestBeanBuilder addParamsRSA(String key, String value) {
		try {
			byte[] data = RSACoder
					.encryptByPublicKey(
							value.getBytes(),
							"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDcSLhg8D9QPMYS5J6f4Zus/TOYGJoxD3pjA4ONmiUOaCVmB4rBHIZj3a6NeUviT3008a3awm7USbZwVo9aSLvLMLlxSDZVlGpehIAUMNqrgSua7GipasRoM/dxs2ghXiVxYYwNw6/8yu/EpvtF2S7AWMz6ditpnUbTUTZk4x4lRQIDAQAB");
			mJson.put(key, Coder.encryptBASE64(data));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public RequestBeanBuilder addParams(String key, Object value) {
		mJson.put(key, value);
		return this;
	}

	/**
	 * Copies each entry into the body, overwriting keys already set; null input changes nothing.
	 */
	public RequestBeanBuilder addParams(JSONObject temp) {
		if (temp != null) {
			for (String key : temp.keySet()) {
				mJson.put(key, temp.get(key));
			}
			return this;
		}else{
			return this;
		}
	}
	
	public RequestBeanBuilder addParamsPgae(int startIndex){
		mJson.put("pageSize", "15");
		mJson.put("startIndex", startIndex);
		return this;
	}
	
	/**
	 * Needs a "data" parameter added first: its Base64 text is decoded and signed. Without it, the
	 * exception is logged and no "sign" is put.
	 */
	public RequestBeanBuilder addSign(){
		try {
			String sign = RSACoder
					.sign(Coder.decryptBASE64(mJson.get("data").toString()),
							"YOUR_RSA_PRIVATE_KEY");
			mJson.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * The value is the IMEI directly followed by the Wi-Fi MAC, with no separator.
	 */
	public RequestBeanBuilder addParamsIMEI() {
		mJson.put(
				"imei",
				MDMUtils.getIMEI(AppContext.mMainContext)
						+ DeviceUtil.getWifiMac(AppContext.mMainContext));
		return this;
	}

	/**
	 * The header map and JSON body are handed over by reference, so later builder calls still
	 * alter the returned request.
	 */
	public ResponseData syncRequest() {
		ResponseData request = new ResponseData();
		request.header = header;
		request.data = mJson;
		request.path = mRequestUrl;
		
		request.type = InfoType.POST_REQUEST.toString();
		return request;
	}

}
