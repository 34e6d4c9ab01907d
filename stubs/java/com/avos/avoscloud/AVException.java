/* Stand-in for LeanCloud (AVOS Cloud) SDK: the error a cloud call reports. */
package com.avos.avoscloud;

public class AVException extends Exception {
	private static final long serialVersionUID = 1L;
	public static final int NOT_INITIALIZED = 9999;

	public AVException(int code, String message) {
		super(code + ": " + message);
	}
}
