/* Stand-in for ShareSDK (Mob) 2.x: the WeChat Moments platform (see cn.sharesdk.framework.Platform). */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public WechatMoments() {
		super(NAME);
	}
}
