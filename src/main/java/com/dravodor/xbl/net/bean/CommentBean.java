/*
 * One comment in plain public fields: author, addressed nickname, reply text, time and avatar.
 */
package com.dravodor.xbl.net.bean;

/**
 * 评论
 */
public class CommentBean {
	public long userId;
	public String nickName;
	public String atNickName;
	public String reply;
	public String createTime;
	public String avatar;

	public CommentBean() {
	}
}
