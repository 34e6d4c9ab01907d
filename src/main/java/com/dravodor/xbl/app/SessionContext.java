/*
 * Holds static session state: the current user, the app config map stored as JSON, and an
 * in-memory ad list loaded per language. The user is cached in memory after its first read from
 * shared preferences. User data sits under two preference keys, one for a normal login and one for
 * an anonymous session, and getUserInfo() falls back from the first to the second. Ads must be
 * loaded with initADs before getListAD or getDetailAD can return any. setUserInfo does not update
 * the cache, so the old user is returned until destoryUserInfo clears it.
 */
package com.dravodor.xbl.app;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bramezo.sdk.util.SharedPreferenceUtil;
import com.bramezo.sdk.util.StringUtil;
import com.bramezo.util.FontUtils;
import com.dravodor.xbl.net.bean.ADBean;
import com.dravodor.xbl.net.bean.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SessionContext {

	// 当前用户信息
	private static UserInfo mUser = null;
	
	private static List<ADBean> mADs = new ArrayList<ADBean>();

	/**
	 * Reads the normal-login entry straight from storage, bypassing the cache, and counts only a
	 * user whose loginType is not "ANON".
	 */
	public static boolean isLogin() {
		try {
			UserInfo temp = SessionContext.getUserInfo(false);
			if (temp != null && temp.user != null && !"ANON".equals(temp.user.loginType)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Goes through the cached user, so an anonymous session still supplies a token.
	 */
	public static String getAccessToken() {
		try {
			UserInfo temp = SessionContext.getUserInfo();
			if (temp == null) {
				return null;
			} else {
				return temp.accessToken;
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static UserInfo getUserInfo() {
		try {
			if (mUser != null) {
				return mUser;
			}
			// Once either entry is found it is cached; while both are missing, each call reads
			// storage again.
			mUser = getUserInfo(false);
			if (mUser == null) {
				mUser = getUserInfo(true);
			}
			return mUser;
		} catch (Exception e) {
			return mUser;
		}
	}

	/**
	 * 获取用户信息
	 * 
	 * @param isAnonymous
	 *            true 匿名登录;false 普通登录
	 * @return
	 */
	public static UserInfo getUserInfo(boolean isAnonymous) {
		try {
			if (isAnonymous) {
				String json = SharedPreferenceUtil.getInstance().getString(
						"ANON_USER_INFO");
				if (StringUtil.isNotEmpty(json)) {
					UserInfo temp = JSON.parseObject(json, UserInfo.class);
					return temp;
				}
			} else {
				String json = SharedPreferenceUtil.getInstance().getString(
						"USER_INFO");
				if (StringUtil.isNotEmpty(json)) {
					UserInfo temp = JSON.parseObject(json, UserInfo.class);
					return temp;
				}
			}
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * 设置用户信息
	 * 
	 * @param user
	 *            当前用户信息
	 * @param isAnonymous
	 *            true 匿名登录;false 普通登录
	 * @return true 保存成功;false 保存失败
	 */
	public static boolean setUserInfo(UserInfo user, boolean isAnonymous) {
		boolean isSuccess = false;
		try {
			// Passing null stores an empty string, which getUserInfo(boolean) then treats as no
			// user.
			if (isAnonymous) {
				if (user != null) {
					isSuccess = SharedPreferenceUtil.getInstance().setString(
							"ANON_USER_INFO",
							JSON.toJSONString(user));
				} else {
					isSuccess = SharedPreferenceUtil.getInstance().setString(
							"ANON_USER_INFO", "");
				}
			} else {
				if (user != null) {
					isSuccess = SharedPreferenceUtil.getInstance().setString(
							"USER_INFO", JSON.toJSONString(user));
				} else {
					isSuccess = SharedPreferenceUtil.getInstance().setString(
							"USER_INFO", "");
				}
			}

		} catch (Exception e) {
		}
		return isSuccess;
	}

	public static String getAppConfigValue(String key) {
		try {
			String config = SharedPreferenceUtil.getInstance().getString(
					"CONFIG_LIST");
			// Each lookup parses the whole stored config. A missing or invalid config ends in a
			// caught exception and null, as in the two methods below.
			JSONObject temp = JSON.parseObject(config);
			return temp.getString(key);
		} catch (Exception e) {
			return null;
		}
	}

	public static JSONObject getAppConfig(String key) {
		try {
			String config = SharedPreferenceUtil.getInstance().getString(
					"CONFIG_LIST");
			JSONObject temp = JSON.parseObject(config);
			return temp.getJSONObject(key);
		} catch (Exception e) {
			return null;
		}
	}

	public static JSONArray getAppConfigArray(String key) {
		try {
			String config = SharedPreferenceUtil.getInstance().getString(
					"CONFIG_LIST");
			JSONObject temp = JSON.parseObject(config);
			return temp.getJSONArray(key);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 初始化广告
	 */
	public static void initADs(){
		try{
			// Clearing first means a missing or unparsable cache leaves no ads rather than the
			// previous language's. The key is the language appended to "CACHE_ADS", for example
			// "CACHE_ADS" plus "bo".
			mADs.clear();
			String language  = SharedPreferenceUtil.getInstance().getString(
					"LANGUAGE_MODE", FontUtils.getSystemCurrentLanguage());
			String ads = SharedPreferenceUtil.getInstance().getString("CACHE_ADS"+language);
			if(StringUtil.isNotEmpty(ads)){
				mADs.addAll(JSON.parseArray(ads, ADBean.class));
			}
		}catch(Exception e){
			
		}
	}

	/**
	 * 获取栏目广告
	 * 
	 * @param categoryId  栏目ID
	 * @return
	 */
	public static List<ADBean> getListAD(long categoryId) {
		List<ADBean> mLists = new ArrayList<ADBean>();
		try {
			for (ADBean temp : mADs) {
				if (temp.listShow) {
					// An ad with no categories shows in every list. Otherwise it is added once if
					// any category ID equals categoryId; for example, cats {3, 7} match 7 but not
					// 5.
					if(temp.cats == null || temp.cats.size() == 0){
						mLists.add(temp);
					}else{
						for (int i = 0; temp.cats != null && i < temp.cats.size(); i++) {
							ADBean.CategoryColumn mCategoryColumn = temp.cats.get(i);
							if (categoryId == mCategoryColumn.categoryId) {
								mLists.add(temp);
								break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			
		}
		return mLists;
	}
	
	
	public static ADBean getDetailAD(String inputTag){
		List<ADBean> mLists = new ArrayList<ADBean>();
		try {
			for (ADBean temp : mADs) {
				if (temp.detailShow) {
					
					// Ads without tags match every input. Tagged ones match when any ';'-separated
					// input tag equals one of theirs; for example, "a;b" matches input "b;c".
					if(StringUtil.isEmpty(temp.tags)){
						mLists.add(temp);
						continue;
					}
					
					List<String> container = Arrays.asList(temp.tags.split(";"));
					String[] tags = inputTag.split(";");
					for (int i = 0; tags != null && i < tags.length; i++) {
						String tag = tags[i];
						if (container.contains(tag)) {
							mLists.add(temp);
							break;
						}
					}
				}
			}
			
			if (mLists.size() > 0) {
				// 随机选取广告
				int index = (int) (Math.random() * mLists.size());
				return mLists.get(index);
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static void destoryUserInfo() {
		mUser = null;
	}

}
