/*
 * Null-or-empty string checks, plus doEmpty, which swaps a null or empty string for a fallback
 * that defaults to the empty string.
 */
package com.bramezo.sdk.util;

public class StringUtil {

	/** null or "" (blanks are not trimmed) */
	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}

	/** null becomes "" */
	public static String doEmpty(String value) {
		return doEmpty(value, "");
	}

	public static String doEmpty(String value, String defaultValue) {
		return isEmpty(value) ? defaultValue : value;
	}
}
