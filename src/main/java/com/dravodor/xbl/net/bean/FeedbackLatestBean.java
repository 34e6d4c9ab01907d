/*
 * A question with its author, reply count and a nested list of Answers; unlike AnswersList,
 * Answers carries no user id.
 */
package com.dravodor.xbl.net.bean;

import java.util.List;

/**
 * 问答
 */
public class FeedbackLatestBean {
	public long id;
	public String nickName;
	public String createTime;
	public String avatar;
	public String title;
	public String content;
	public int replynum;
	public List<Answers> answers;

	public static class Answers {
		public String nickName;
		public String atNickName;
		public String createTime;
		public String content;
		public String avatar;
	}
}
