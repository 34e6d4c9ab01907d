/*
 * One answer in a question thread, with its author and the nickname it is addressed to, as plain
 * fields.
 */
package com.dravodor.xbl.net.bean;

/**
 * 问答的回答
 */
public class AnswersList {
	public long userId;
	public String nickName;
	public String atNickName;
	public String createTime;
	public String content;
	public String avatar;
}
