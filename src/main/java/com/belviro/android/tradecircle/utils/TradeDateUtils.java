/*
 * Formats epoch-millisecond strings for display, with a fixed pattern or one the caller gives, in
 * the device's default time zone.
 */
package com.belviro.android.tradecircle.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TradeDateUtils {
    public static String longToStr(String str){
        // A non-numeric or null string throws NumberFormatException.
        long  l = Long.parseLong(str);
        Date date = new Date(l);
        // 设置输出格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
        // 转换为字符串
        return sdf.format(date);
    }

    public static String longToStr(String str,String timeFormat){
        long  l = Long.parseLong(str);
        Date date = new Date(l);
        // 设置输出格式
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
        // 转换为字符串
        return sdf.format(date);
    }
}
