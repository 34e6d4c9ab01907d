/*
 * A user submission with its title, body, cover, status code and a list of attached resources,
 * each with a type and a thumbnail.
 */
package com.dravodor.xbl.net.bean;

import java.util.List;

/**
 * 报料
 */
public class ScoopCenterBean {
	public long id;
	public String title;
	public String body;
	public String createTime;
	public String cover;
	/** 1 已采用 */
	public int status;
	public List<Res> ugcRess;

	public static class Res {
		/** IMAGE, VIDEO */
		public String type;
		public String thumb;
	}
}
