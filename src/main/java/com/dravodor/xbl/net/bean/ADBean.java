/*
 * Advertisement record held in plain public fields, with a list of category ids wrapped in
 * CategoryColumn.
 */
package com.dravodor.xbl.net.bean;

import java.util.List;

/**
 * 广告
 */
public class ADBean {
	public long id;
	public String title;
	public String thumb;
	public String forward;
	public boolean listShow;
	public boolean detailShow;
	public List<CategoryColumn> cats;
	public String tags;

	public static class CategoryColumn {
		public long categoryId;
	}
}
