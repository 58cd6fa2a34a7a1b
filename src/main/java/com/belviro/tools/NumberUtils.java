/*
 * Two string checks: one for strings made only of digits, one for anything Double.parseDouble
 * accepts after trimming.
 */
package com.belviro.tools;

/**
 * 数字判断工具
 */
public class NumberUtils {

	/** 只由数字 0-9 组成（非空）时返回 true */
	public static boolean isDigits(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			// Character.isDigit accepts any Unicode decimal digit, so a string of full-width
			// digits also returns true.
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** 是否为合法数字（可带符号与小数点） */
	public static boolean isNumber(String str) {
		if (str == null || str.trim().length() == 0) {
			return false;
		}
		try {
			// parseDouble also accepts forms such as 1e3, NaN, Infinity and a trailing d or f, so
			// "1e3" and " NaN " both return true.
			Double.parseDouble(str.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
