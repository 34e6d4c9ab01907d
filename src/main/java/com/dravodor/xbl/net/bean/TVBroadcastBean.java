/*
 * One programme slot: id, title, and start and end times kept as strings.
 */
package com.dravodor.xbl.net.bean;

/**
 * 直播节目单
 */
public class TVBroadcastBean {
	public long id;
	public String title;
	public String startTime;
	public String endTime;
}
