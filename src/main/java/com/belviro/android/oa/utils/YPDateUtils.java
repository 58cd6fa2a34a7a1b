/*
 * Converts between Date and text with a SimpleDateFormat pattern the caller supplies, and names a
 * date's weekday in Chinese. Each call builds its own formatter in the default locale and time
 * zone.
 */
package com.belviro.android.oa.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Description: 日期工具类，根据提供的日期返回相应的格式（yyyy-MM-dd HH:mm:ss，yyyy-MM-dd，HH:mm）或年月日对应的周几
 */

public class YPDateUtils {

    /**
     * 根据提供的日期返回相应的周几
     *
     * @param date 日期
     * @return 周几
     */
    public static String getWeek(Date date) {
        String week = "星期";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so exactly one branch appends: a
        // Monday gives 星期一.
        if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
            week += "日";

        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
            week += "一";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 3) {
            week += "二";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 4) {
            week += "三";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
            week += "四";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 6) {
            week += "五";
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 7) {
            week += "六";
        }
        return week;
    }

    /**
     * 提供日期获得相应格式的String
     *
     * @param date 日期
     * @param format 格式
     * @return String
     */
    public static String getDateStringfromDate(Date date, String format) {
        // A malformed pattern makes the constructor throw IllegalArgumentException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }

    /**
     * 提供String日期和对应的格式，获得Date
     *
     * @param date 日期 String
     * @param format 格式
     * @return Date
     */
    public static Date getDatefromDateString(String date, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Date date1 = null;
        try {
            // Parsing is lenient and reads from the start of the text; on ParseException the trace
            // is printed and null is returned, so callers must check for null.
            date1 = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date1;
    }

}
