/*
 * Static date helpers. They classify a date against the day of another date, derive a timestamp
 * for a separator row, and convert with SimpleDateFormat patterns.
 */
package com.belviro.android.hmt.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

	/**
	 * 判断 date 相对 now 的日期：-1 为同一天，0 为昨天，1 为更早
	 */
	public static int isYeaterday(Date date, Date now) throws ParseException {
		Calendar today = Calendar.getInstance();
		today.setTime(now);
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long startOfToday = today.getTimeInMillis();
		// Yesterday starts exactly 24 hours before the local midnight of now. With now at 10:00, a
		// date at 23:00 the previous evening returns 0, and one two days earlier returns 1.
		long startOfYesterday = startOfToday - 24L * 60 * 60 * 1000;
		long time = date.getTime();
		if (time >= startOfToday) {
			return -1;
		} else if (time >= startOfYesterday) {
			return 0;
		}
		return 1;
	}

	/**
	 * 历史记录分隔条使用的时间：比该页最早一条消息早 1 毫秒，按时间排序时排在它前面
	 */
	public static Date getHistoryEntityDate(Date date) {
		if (date == null) {
			return new Date();
		}
		return new Date(date.getTime() - 1);
	}

	/** 按格式解析，格式不符时抛出 ParseException */
	public static Date stringToDate(String str, String format) throws ParseException {
		// Each call creates its own SimpleDateFormat, a class that is not thread-safe, so
		// concurrent callers do not share one.
		return new SimpleDateFormat(format).parse(str);
	}

	public static String longToString(long time, String format) throws ParseException {
		return new SimpleDateFormat(format).format(new Date(time));
	}
}
