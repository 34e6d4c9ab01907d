/*
 * Builds share parameters and sends them through a platform of the share SDK chosen by name, so
 * the caller's listener gets the outcome. The short overload forwards to the full one with share
 * type 4. Title and summary come from the caller and the site name from the app_name resource. An
 * empty or null URL falls back to one fixed site address for the url, title URL and site URL
 * alike.
 */
package com.dravodor.xbl.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.utils.WechatHelper;

import com.bramezo.sdk.util.StringUtil;
import com.dravodor.xbl.R;

public class ShareUtil {
	public static void Share(Context mContext,
			PlatformActionListener paListener,
			String platform_name, // 平台
			String title, // 标题
			String summary, // 摘要
			String imageurl, // 网络图片
			String url)// url
	{
		Share(mContext, paListener,
				platform_name, title, summary, imageurl, url, 4);
	}
	
	/**
	 * 分享
	 * @param mContext
	 * @param paListener
	 * @param platform_name		// 平台
	 * @param title			// 标题
	 * @param summary		// 摘要
	 * @param imageurl		// 网络图片（未使用，总是使用默认图标）
	 * @param url
	 * @param sharetype		// 分享类型
	 */
	public static void Share(Context mContext,
			PlatformActionListener paListener,
			String platform_name, // 平台
			String title, // 标题
			String summary, // 摘要
			String imageurl, // 网络图片
			String url, // url
			int sharetype) // 分享类型
	{
		// A null platform name turns the call into a no-op. Otherwise the SDK is initialized on
		// every share, before the platform is looked up by name.
		if (platform_name != null)
		{
			ShareSDK.initSDK(mContext);
			WechatHelper.ShareParams sp = new WechatHelper.ShareParams();
			sp.setTitle(title);
			sp.setText(summary);
			sp.setImageUrl("http://res.appsite.example:8088/app/ic_launcher.png");
			sp.setComment(summary);
			sp.setUrl(StringUtil.isNotEmpty(url)?url:"http://www.appsite.example/app/");
			sp.setTitleUrl(StringUtil.isNotEmpty(url)?url:"http://www.appsite.example/app/");
			sp.setSite(mContext.getString(R.string.app_name));
			sp.setSiteUrl(StringUtil.isNotEmpty(url)?url:"http://www.appsite.example/app/");
			sp.setShareType(sharetype);
			
			Platform platform = ShareSDK.getPlatform(platform_name);
			platform.SSOSetting(true);
			platform.setPlatformActionListener(paListener);
			platform.share(sp);
		}
	}
}
