package com.dravodor.xbl.net.bean;

/**
 * 消息内容项
 */
public class MessageBody {
	/** TXT, IMAGE, PHONE, URL */
	public String type;
	public String title;
	public String value;
}
