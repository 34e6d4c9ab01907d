/*
 * Activity entry in plain public fields: id, title, thumbnail and forward target.
 */
package com.dravodor.xbl.net.bean;

/**
 * 活动
 */
public class ActivityBean {
	public long id;
	public String title;
	public String thumb;
	public String forward;
}
