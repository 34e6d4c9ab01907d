/* Stand-in for ShareSDK (Mob) 2.x: the Sina Weibo platform (see cn.sharesdk.framework.Platform). */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME);
	}
}
