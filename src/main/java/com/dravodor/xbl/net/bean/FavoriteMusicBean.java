/*
 * A favorited music entry with the same fields as ASideBean.Music, minus the favorited flag.
 */
package com.dravodor.xbl.net.bean;

/**
 * 收藏的音乐
 */
public class FavoriteMusicBean {
	public long id;
	public String song;
	public String singer;
	public String album;
	public String indroduce;
	public String cover;
	public String url;
}
