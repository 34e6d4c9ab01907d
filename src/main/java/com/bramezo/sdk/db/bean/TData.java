/*
 * Holds one t_data row in memory; attr and data are untyped, and the six extra numbers stay -1
 * until set.
 */
package com.bramezo.sdk.db.bean;

import java.util.Map;

/**
 * t_data 表的一行; extraN 为 -1 表示未设置
 */
public class TData {
	public long _id;
	public int type;
	public String guid;
	public Map<String, Object> attr;
	public Object data;
	public String extra;
	public long extra1 = -1;
	public long extra2 = -1;
	public long extra3 = -1;
	public long extra4 = -1;
	public long extra5 = -1;
	public long extra6 = -1;

	public TData() {
	}
}
