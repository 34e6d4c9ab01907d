/*
 * Daily recommendation payload in plain public fields: a calendar cover and quote, one music entry
 * with its favorite flag, and a list of articles whose style code picks one of five display kinds.
 */
package com.dravodor.xbl.net.bean;

import java.util.List;

/**
 * 每日推荐(A面)
 */
public class ASideBean {
	public String calendarCover;
	public String quote;
	public Music music;
	public List<Articles> articles;

	public static class Music {
		public long id;
		public String song;
		public String singer;
		public String album;
		public String indroduce;
		public String cover;
		public String url;
		public boolean favorited;
	}

	public static class Articles {
		public long id;
		public String title;
		public String summary;
		public String cover;
		public String image;
		public String source;
		public String publishTime;
		public String forwardurl;
		/** 1 普通,2 大图,3 图集,4 视频,5 链接 */
		public int style;
	}
}
