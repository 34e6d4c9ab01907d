/* Stand-in for ShareSDK (Mob) 2.x: third-party sign-in and sharing. No platform account can sign
   in here, so every platform is unauthorised and its authorize/share calls report an error to the
   listener, as the real SDK does when the sign-in fails. */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}

	/** null for an unknown name */
	public static Platform getPlatform(String name) {
		if (SinaWeibo.NAME.equals(name))
			return new SinaWeibo();
		if (QQ.NAME.equals(name))
			return new QQ();
		if (Wechat.NAME.equals(name))
			return new Wechat();
		if (WechatMoments.NAME.equals(name))
			return new WechatMoments();
		return null;
	}

	public static void removeCookieOnAuthorize(boolean remove) {
	}
}
