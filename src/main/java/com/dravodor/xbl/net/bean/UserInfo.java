/*
 * Login result that pairs an access token with the User profile; birthday is a Date, while the
 * other profile values are strings or numbers.
 */
package com.dravodor.xbl.net.bean;

import java.util.Date;

/**
 * 用户信息
 */
public class UserInfo {
	public String accessToken;
	public User user;

	public static class User {
		public long id;
		/** ANON 匿名设备用户 */
		public String loginType;
		public String username;
		public String nickName;
		public String avatar;
		public int point;
		public String email;
		public String profession;
		public String sex;
		public Date birthday;
		public String phone;
		public String address;
	}
}
