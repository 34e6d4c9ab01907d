/*
 * Launch-screen ad: thumbnail, title and forward target as plain fields.
 */
package com.dravodor.xbl.net.bean;

/**
 * 启动页广告
 */
public class LoadingAd {
	public String thumb;
	public String title;
	public String forward;
}
