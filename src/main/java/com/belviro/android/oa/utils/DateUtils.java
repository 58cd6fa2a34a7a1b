/*
 * Static helpers for attendance times. getClockTime is the core: it turns a raw time string into
 * "HH:mm", and both strTimeToShortestTime and isOverTime go through it. The other helpers read
 * Calendar or format with SimpleDateFormat in the device's default time zone and locale.
 */
package com.belviro.android.oa.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: oa 考勤用的日期工具：时间戳与字符串互转、取当前年月日、考勤时间的"HH:mm"格式化。
 */
public class DateUtils {

    /** 时间字符串中的"时:分"部分，例如 "2018-03-05 08:55:12" 中的 "08:55" */
    private static final Pattern HOUR_MINUTE = Pattern.compile("(\\d{1,2}):(\\d{2})");

    /**
     * 毫秒时间戳按 format 格式化
     */
    public static String longToString(long time, String format) {
        // Wraps the millis in a Date so the null check and formatting live only in dateToString.
        return dateToString(new Date(time), format);
    }

    /**
     * 日期按 format 格式化，date 为空时返回空串
     */
    public static String dateToString(Date date, String format) {
        if (date == null) {
            return "";
        }
        // A new SimpleDateFormat is built on each call because one instance cannot be shared
        // across threads; an invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * 当前时间的"HH:mm"
     */
    public static String getNowShortHour() {
        return longToString(System.currentTimeMillis(), "HH:mm");
    }

    /**
     * 把考勤时间（如 "09:00:00"、"9:00" 或 "2018-03-05 09:00:00"）统一为 "HH:mm"；
     * 纯数字按毫秒时间戳处理。取不到时分时原样返回。
     */
    public static String getClockTime(String clockTime) {
        if (clockTime == null) {
            return "";
        }
        String time = clockTime.trim();
        // Nine or more digits are taken as a millisecond timestamp, so "1520211600000" becomes its
        // local "HH:mm". Shorter digit strings fall through and, lacking a colon, come back
        // unchanged, and more than 19 digits makes parseLong throw NumberFormatException.
        if (time.matches("\\d{9,}")) {
            return longToString(Long.parseLong(time), "HH:mm");
        }
        Matcher matcher = HOUR_MINUTE.matcher(time);
        // find takes the first h:mm match, so "2018-03-05 9:05:12" yields hour 9 and minute "05",
        // and "12:30:45" yields "12:30", not "30:45".
        if (matcher.find()) {
            int hour = Integer.parseInt(matcher.group(1));
            // Pads the hour to two digits, turning "9" into "09"; the pattern already guarantees a
            // two-digit minute.
            return String.format("%02d:%s", hour, matcher.group(2));
        }
        // With no h:mm found, as in "abc", the trimmed text comes back unchanged so callers can
        // still show it.
        return time;
    }

    /**
     * 打卡时间字符串只保留"时:分"，如 "2018-03-05 08:55:12" 得 "08:55"
     */
    public static String strTimeToShortestTime(String strTime) {
        return getClockTime(strTime);
    }

    /**
     * nowTime（毫秒）当天的时分是否已到 clockEndTime（下班时间，如 "18:00"）。
     * clockEndTime 无法识别时返回 false。
     */
    public static boolean isOverTime(long nowTime, String clockEndTime) {
        // Normalizing first lets end times such as "18:00:00" or a millisecond timestamp work.
        String endTime = getClockTime(clockEndTime);
        Matcher matcher = HOUR_MINUTE.matcher(endTime);
        // An end time that cannot be parsed, including null (which getClockTime turns into ""),
        // counts as not over.
        if (!matcher.find()) {
            return false;
        }
        // Compares minutes since midnight: "18:00" gives 1080, and 18:05 now gives 1085, so 1085
        // >= 1080 is over; exactly 18:00 also counts.
        int endMinutes = Integer.parseInt(matcher.group(1)) * 60 + Integer.parseInt(matcher.group(2));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowTime);
        // Only the time of day is used and the date in nowTime is ignored, so any day past the end
        // time counts.
        int nowMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        return nowMinutes >= endMinutes;
    }

    /**
     * 当前年份
     */
    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 当前月份，1-12
     */
    public static int getCurrentMonth() {
        // Calendar.MONTH is zero-based, so adding 1 gives 1 for January.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 今天是本月的第几天
     */
    public static int getToday() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }
}
