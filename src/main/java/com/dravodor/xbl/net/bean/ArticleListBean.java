/*
 * One article row in a list, held in plain public fields; it reuses the detail bean's ArticleRess
 * type for attached resources, and its explicit no-argument constructor does nothing.
 */
package com.dravodor.xbl.net.bean;

import java.util.List;

/**
 * 文章列表项
 */
public class ArticleListBean {
	public long id;
	public String title;
	public String summary;
	/** IMGTXT, VIDEO, IMAGES, AD ... */
	public String type;
	/** "URL" 为外链 */
	public String sourceType;
	public String cover;
	public String forwardurl;
	public String source;
	public String publishTime;
	public String person;
	public boolean hot;
	public List<ArticleDetailsBean.ArticleRess> articleRess;

	public ArticleListBean() {
	}
}
