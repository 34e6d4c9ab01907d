/*
 * Category columns split into fixed, news and areas lists of ColumnData; turns is a boxed Integer,
 * so it can be null.
 */
package com.dravodor.xbl.net.bean;

import java.util.List;

/**
 * 栏目
 */
public class ColumnBean {
	public List<ColumnData> fixed;
	public List<ColumnData> news;
	public List<ColumnData> areas;

	public static class ColumnData {
		public long id;
		public String title;
		public String itemType;
		public boolean indexShow;
		public Integer turns;
	}
}
