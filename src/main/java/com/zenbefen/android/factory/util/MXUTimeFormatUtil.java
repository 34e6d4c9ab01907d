package com.zenbefen.android.factory.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day windows of the catch-up ("dianbo") pages: the days shown as tabs, counted back from a date,
 * and the begin/end time of each day ("yyyy-MM-dd HH:mm:ss").
 */
public class MXUTimeFormatUtil {

    /** Days shown as tabs. */
    public static final int PAST_DAYS = 7;

    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final String[] WEEKS = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

    public static boolean isToday(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Begin (00:00:00) or end (23:59:59) of the day pastDays before date.
     */
    public static String getPastTimeBeginOrEnd(boolean begin, int pastDays, Date date) {
        Calendar day = startOfDay(date.getTime());
        day.add(Calendar.DAY_OF_MONTH, -pastDays);
        return format(day.getTime(), begin);
    }

    public static long getLaterDate(long time, int days) {
        return time + days * DAY;
    }

    /** Day of month of each day shown ("05"). */
    public static ArrayList<String> getPastDays(long time, boolean haveToday) {
        ArrayList<String> list = new ArrayList<>();
        for (Calendar day : days(time, haveToday)) {
            list.add(new SimpleDateFormat("dd", Locale.US).format(day.getTime()));
        }
        return list;
    }

    /** Week day of each day shown ("MON"). */
    public static ArrayList<String> getPastWeeks(long time, boolean haveToday) {
        ArrayList<String> list = new ArrayList<>();
        for (Calendar day : days(time, haveToday)) {
            list.add(WEEKS[day.get(Calendar.DAY_OF_WEEK) - 1]);
        }
        return list;
    }

    public static ArrayList<String> getPastDayBegin(long time, boolean haveToday) {
        ArrayList<String> list = new ArrayList<>();
        for (Calendar day : days(time, haveToday)) {
            list.add(format(day.getTime(), true));
        }
        return list;
    }

    public static ArrayList<String> getPastDayEnds(long time, boolean haveToday) {
        ArrayList<String> list = new ArrayList<>();
        for (Calendar day : days(time, haveToday)) {
            list.add(format(day.getTime(), false));
        }
        return list;
    }

    /** Begin of each day shown, in epoch seconds. */
    public static ArrayList<String> getPastDayTimeBegin(long time, boolean haveToday) {
        ArrayList<String> list = new ArrayList<>();
        for (Calendar day : days(time, haveToday)) {
            list.add(String.valueOf(day.getTimeInMillis() / 1000));
        }
        return list;
    }

    /**
     * The days shown, newest first: from the day of time (haveToday) or the day before it.
     */
    private static ArrayList<Calendar> days(long time, boolean haveToday) {
        ArrayList<Calendar> list = new ArrayList<>();
        Calendar day = startOfDay(time);
        if (!haveToday) {
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        for (int i = 0; i < PAST_DAYS; i++) {
            list.add((Calendar) day.clone());
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        return list;
    }

    private static Calendar startOfDay(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static String format(Date day, boolean begin) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day) + (begin ? " 00:00:00" : " 23:59:59");
    }
}
