/* Stand-in for ShareSDK (Mob) 2.x: the QQ platform (see cn.sharesdk.framework.Platform). */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = "QQ";

	public QQ() {
		super(NAME);
	}
}
