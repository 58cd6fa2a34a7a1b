/*
 * Formats and parses dates with SimpleDateFormat patterns in the Chinese locale, building a new
 * formatter on every call. Parsing returns null on bad input, and the formatters that take a Date
 * or Long return "" for null. isYeaterday sorts a date into today, yesterday or another day by
 * calendar day relative to a given now. getHistoryEntityDate, fromToday and strTimeToShortestTime
 * pick their text from that result.
 */
package com.belviro.android.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for lists and chats.
 */
public class DateUtils {

    public static final String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_DATE = "yyyy-MM-dd";

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since SUNDAY is 1 and SATURDAY is 7.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * SimpleDateFormat is not thread-safe, so each call gets its own instance instead of sharing
     * one.
     */
    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    /**
     * Returns null for null or unparseable text. parse reads from the start and ignores trailing
     * text, which is how getWeek accepts full timestamps with FORMAT_DATE.
     */
    public static Date stringToDate(String str, String pattern) {
        if (str == null) {
            return null;
        }
        try {
            return format(pattern).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String dateToString(Date date, String pattern) {
        return date == null ? "" : format(pattern).format(date);
    }

    /**
     * time is epoch milliseconds, shown in the default time zone.
     */
    public static String longToString(long time, String pattern) {
        return format(pattern).format(new Date(time));
    }

    /** "yyyy-MM-dd" of a time in ms. */
    public static String getDate(long time) {
        return format(FORMAT_DATE).format(new Date(time));
    }

    /** "yyyy-MM-dd HH:mm:ss" of a time in ms. */
    public static String getDateForm(long time) {
        return format(FORMAT_FULL).format(new Date(time));
    }

    public static String getDateForm(Date date) {
        return dateToString(date, FORMAT_FULL);
    }

    /** "yyyy-MM-dd HH:mm" of a time in ms; "" for none. */
    public static String getDateFormDate(Long time) {
        // Null gives ""; otherwise the Long is unboxed to build the Date.
        return time == null ? "" : format("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /** The weekday ("星期一") of a "yyyy-MM-dd..." date. */
    public static String getWeek(String date) {
        Date d = stringToDate(date, FORMAT_DATE);
        if (d == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String getToday() {
        return format(FORMAT_DATE).format(new Date());
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 1-12. */
    public static int getCurrentMonth() {
        // Calendar months start at 0, hence the +1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /** "HH:mm" now. */
    public static String getNowShortHour() {
        return format("HH:mm").format(new Date());
    }

    /** "HH:mm" of a date. */
    public static String getClockTime(Date date) {
        return dateToString(date, "HH:mm");
    }

    /**
     * -1 when date is on the same day as now, 0 when it is the day before, 1 otherwise.
     */
    public static int isYeaterday(Date date, Date now) {
        // A null in either argument falls into the "other day" result.
        if (date == null || now == null) {
            return 1;
        }
        Calendar today = Calendar.getInstance();
        today.setTime(now);
        // Truncating now to local midnight makes the ranges calendar days, not rolling 24-hour
        // windows: at 01:00, a date two hours old counts as yesterday.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long dayStart = today.getTimeInMillis();
        long time = date.getTime();
        // Later times on the same day also count as today, while times on any later day give 1.
        if (time >= dayStart && time < dayStart + 24L * 3600 * 1000) {
            return -1;
        }
        if (time >= dayStart - 24L * 3600 * 1000 && time < dayStart) {
            return 0;
        }
        return 1;
    }

    /** "HH:mm" today, "昨天 HH:mm", else "yyyy-MM-dd HH:mm". */
    public static String getHistoryEntityDate(Date date) {
        if (date == null) {
            return "";
        }
        switch (isYeaterday(date, new Date())) {
            case -1:
                return dateToString(date, "HH:mm");
            case 0:
                return "昨天 " + dateToString(date, "HH:mm");
            default:
                return dateToString(date, "yyyy-MM-dd HH:mm");
        }
    }

    /** "刚刚", "N分钟前", "N小时前", "昨天", else the date. */
    public static String fromToday(Date date) {
        if (date == null) {
            return "";
        }
        long diff = System.currentTimeMillis() - date.getTime();
        // A future date gives a negative diff and so also gets "刚刚".
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        // Minutes are whole and truncated: 150 s ago gives 2.
        if (diff < 3600 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        int day = isYeaterday(date, new Date());
        if (day == -1) {
            // Reached only for dates at least an hour old that fall on today's calendar day; 5400
            // s ago gives 1.
            return diff / (3600 * 1000L) + "小时前";
        }
        if (day == 0) {
            return "昨天 " + dateToString(date, "HH:mm");
        }
        return dateToString(date, "yyyy-MM-dd HH:mm");
    }

    /** "yyyy-MM-dd HH:mm:ss" shortened to "MM-dd HH:mm" (or "HH:mm" today). */
    public static String strTimeToShortestTime(String time) {
        Date date = stringToDate(time, FORMAT_FULL);
        if (date == null) {
            // Unparseable input, including null, is returned as given.
            return time;
        }
        return isYeaterday(date, new Date()) == -1 ? dateToString(date, "HH:mm") : dateToString(date, "MM-dd HH:mm");
    }

    /** True when the "yyyy-MM-dd HH:mm:ss" time has passed. */
    public static boolean isOverTime(String time) {
        Date date = stringToDate(time, FORMAT_FULL);
        // Null or unparseable text counts as not yet over.
        return date != null && date.getTime() < System.currentTimeMillis();
    }
}
