package com.zenbefen.android.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts of list rows.
 */
public class DataConvertUtil {
    public static final String FORMAT_DATA_TIME = "yyyy-MM-dd HH:mm:ss";

    /** A time in inPattern written again in outPattern; the text as it was when it does not parse. */
    public static String formatTime(String time, String inPattern, String outPattern) {
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(outPattern)) {
            return time == null ? "" : time;
        }
        try {
            Date date = new SimpleDateFormat(inPattern, Locale.CHINA).parse(time);
            return new SimpleDateFormat(outPattern, Locale.CHINA).format(date);
        } catch (ParseException | IllegalArgumentException e) {
            return time;
        }
    }

    /** A time given in epoch seconds (or "yyyy-MM-dd HH:mm:ss") written in outPattern. */
    public static String formatTime(String time, String outPattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            long seconds = Long.parseLong(time.trim());
            return getRefrshTime(seconds * 1000, outPattern);
        } catch (NumberFormatException e) {
            return formatTime(time, FORMAT_DATA_TIME, outPattern);
        }
    }

    public static String getRefrshTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** "刚刚", "x分钟前", "x小时前", "昨天", else the date (MM-dd this year, yyyy-MM-dd before). */
    public static String standard_MixList(String time, String inPattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat(inPattern, Locale.CHINA).parse(time);
        } catch (ParseException | IllegalArgumentException e) {
            return time;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        long minute = 60 * 1000L;
        if (diff < minute) {
            return "刚刚";
        } else if (diff < 60 * minute) {
            return diff / minute + "分钟前";
        } else if (diff < 24 * 60 * minute) {
            return diff / (60 * minute) + "小时前";
        } else if (diff < 48 * 60 * minute) {
            return "昨天";
        }
        String year = new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date());
        String pattern = year.equals(new SimpleDateFormat("yyyy", Locale.CHINA).format(date)) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** True when a is later than b (both in millis). */
    public static boolean compareTimestamp(long a, long b) {
        return a > b;
    }
}
