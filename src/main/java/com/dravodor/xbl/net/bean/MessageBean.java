package com.dravodor.xbl.net.bean;

import java.util.Date;

/**
 * 消息
 */
public class MessageBean {
	public long id;
	/** 1 积分消息, 2 @消息, 其他 系统消息 */
	public int msgType;
	public Date sendTime;
	public String title;
	public String summary;
	/** JSON array of MessageBody */
	public String body;
}
