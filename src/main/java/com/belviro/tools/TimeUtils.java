/*
 * Formats and parses dates with three fixed patterns. Each call creates a new SimpleDateFormat,
 * because that class keeps mutable state and one instance cannot be shared across threads.
 */
package com.belviro.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式工具，消息时间统一为 yyyy-MM-dd HH:mm:ss
 */
public class TimeUtils {

	public static final String ALL_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	public static final String SIM_DATE = "yyyy-MM-dd";
	public static final String SIM_TIME = "HH:mm";

	public static Date parseAllDateTime(String str) throws ParseException {
		// Throws ParseException when the text does not start with the full pattern. Parsing is
		// lenient by default, so a month of 13 rolls into the next year instead of failing.
		return new SimpleDateFormat(ALL_DATE_TIME).parse(str);
	}

	public static String getAllDateTime(Date date) {
		// No null check here, unlike the two short formatters below.
		return new SimpleDateFormat(ALL_DATE_TIME).format(date);
	}

	public static String getSimDate(Date date) {
		// A null date gives an empty string instead of a formatted value.
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(SIM_DATE).format(date);
	}

	public static String getSimTime(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(SIM_TIME).format(date);
	}
}
