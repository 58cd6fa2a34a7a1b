/*
 * Two null-tolerant string helpers: one lowers the first character, the other tests for blank
 * text.
 */
package com.belviro.tools;

/**
 * 字符串工具
 */
public class StringUtils {

	/** 首字母小写，如 "MessageAction" 变为 "messageAction" */
	public static String lowerCaseFirst(String str) {
		// Null and empty strings are returned as they are, so the charAt call never sees an empty
		// string.
		if (str == null || str.length() == 0) {
			return str;
		}
		return Character.toLowerCase(str.charAt(0)) + str.substring(1);
	}

	/** null、空串或只有空白时返回 true */
	public static boolean isBlank(String str) {
		if (str == null) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			// The first non-whitespace character ends the scan. An empty string skips the loop and
			// counts as blank.
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
