/* Stand-in for ShareSDK (Mob) 2.x: a platform's stored account. Nobody is signed in here, so every
   value is empty. */
package cn.sharesdk.framework;

public class PlatformDb {

	public String getUserId() {
		return null;
	}

	public String get(String key) {
		return null;
	}

	public String getToken() {
		return null;
	}

	public long getExpiresTime() {
		return 0;
	}

	public String getUserName() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}

	public String getUserGender() {
		return null;
	}
}
