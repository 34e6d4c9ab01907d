/*
 * Plain holder of public fields, with retry defaulting to 1 and isAnalyze to true, that describes
 * a request and also carries its response.
 */
package com.bramezo.sdk.net.bean;

import java.util.Map;

public class ResponseData {
	public int flag;
	public int count;
	public String type;
	public Object data;
	public Map<String, Object> header;
	public String errorStack;
	public String extraStr;
	public int retry=1;
	public int miniDelay;
	public boolean isForm;
	public String path;
	public boolean isAnalyze = true;
	public int lazyDelay;
	public int status;
	public long extra;
	
}
