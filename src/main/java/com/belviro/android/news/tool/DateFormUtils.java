/*
 * Turns a past Date into a relative Chinese label. It checks the elapsed milliseconds against
 * fixed units from largest to smallest, and divides by the first unit the gap exceeds.
 */
package com.belviro.android.news.tool;

import java.util.Date;

/**
 * 时间工具类 转换为多少天前，多少个月前等
 * 
 */
public class DateFormUtils {

	/**
	 * A year is counted as 12 months of 31 days, so the labels are coarse. The L suffix makes each
	 * product a long.
	 */
	private static final long year = 3600 * 1000 * 24L * 31 * 12;// 一年的毫秒值
	private static final long month = 3600 * 1000 * 24 * 31L;// 一个月的毫秒值
	private static final long day = 3600 * 1000 * 24L;// 一天的毫秒值
	private static final long hour = 3600 * 1000L;// 一小时的毫秒值
	private static final long minute = 60 * 1000L;// 一分钟的毫秒值

	/**
	 * 
	 * 格式化时间
	 * 
	 * @param date
	 *            带格式化的时间
	 * @return 格式化后的时间
	 */
	public static String getTimeFormatText(Date date) {
		if (date == null) {
			return null;
		}
		// A future date gives a negative diff that passes no test, so it yields 刚刚. Integer
		// division floors, so 47 hours gives 47/24 = 1, shown as 1天前.
		long diff = new Date().getTime() - date.getTime();
		long r = 0;
		if (diff > year) {
			r = (diff / year);
			return r + "年前";
		}
		if (diff > month) {
			r = (diff / month);
			return r + "个月前";
		}
		if (diff > day) {
			r = (diff / day);
			return r + "天前";
		}
		if (diff > hour) {
			r = (diff / hour);
			return (r + "个小时前");
		}
		if (diff > minute) {
			r = (diff / minute);
			return (r + "分钟前");
		}
		return "刚刚";
	}

}
