/*
 * Static null checks; isStrNULL relies on String.trim, so only characters up to U+0020 count as
 * blank.
 */
package com.belviro.common;

/**
 * 对象判断工具
 */
public class ObjectUtils {

	/** 字符串为 null、空串或只有空白时返回 true */
	public static boolean isStrNULL(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNULL(Object object) {
		return object == null;
	}
}
