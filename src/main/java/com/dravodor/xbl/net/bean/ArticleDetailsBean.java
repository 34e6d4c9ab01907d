/*
 * Full article in plain public fields, with hot, favorited and freedom flags and a list of
 * ArticleRess resources, each with type, source, thumbnail and summary; ArticleListBean reuses
 * ArticleRess.
 */
package com.dravodor.xbl.net.bean;

import java.util.List;

/**
 * 文章详情
 */
public class ArticleDetailsBean {
	public long id;
	public String type;
	public String title;
	public String summary;
	public String source;
	public String publishTime;
	public String cover;
	public String content;
	public String tags;
	public boolean hot;
	public boolean favorited;
	public boolean freedom;
	public List<ArticleRess> articleRess;

	public static class ArticleRess {
		public String type;
		public String source;
		public String thumb;
		public String summary;
	}
}
