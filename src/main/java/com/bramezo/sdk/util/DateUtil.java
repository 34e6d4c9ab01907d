/*
 * Formats and parses dates with SimpleDateFormat in the default locale. A new formatter is made on
 * each call, and empty or unparseable input gives "" or null rather than an exception.
 */
package com.bramezo.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String date2Str(Date date) {
		return date2Str(date, DEFAULT_PATTERN);
	}

	public static String date2Str(Date date, String pattern) {
		if (date == null)
			return "";
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/** null when the text does not fit the pattern */
	public static Date str2Date(String str, String pattern) {
		if (StringUtil.isEmpty(str))
			return null;
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/** "2016-05-01 10:00:00" → "2016-05-01"; other text is returned as it is */
	public static String getY_M_D(String dateTime) {
		if (StringUtil.isEmpty(dateTime))
			return "";
		// Text of 10 or fewer characters is parsed whole; reformatting normalises values such as
		// "2016-5-1" to "2016-05-01".
		Date date = str2Date(dateTime.length() > 10 ? dateTime.substring(0, 10) : dateTime, "yyyy-MM-dd");
		return date == null ? dateTime : date2Str(date, "yyyy-MM-dd");
	}
}
