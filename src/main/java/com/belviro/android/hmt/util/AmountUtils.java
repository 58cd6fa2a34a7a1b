/*
 * Converts amounts in fen to yuan with two decimals, returned either as a string or as a Double.
 */
package com.belviro.android.hmt.util;

import java.math.BigDecimal;

/**
 * 金额换算：服务端金额以分为单位
 */
public class AmountUtils {

	/** 分转元，保留两位小数，如 1234 转为 "12.34" */
	public static String changeF2Y(Long amount) {
		if (amount == null) {
			return "0.00";
		}
		return BigDecimal.valueOf(amount).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	/** 分转元，保留两位小数 */
	public static Double get2Point(long amount) {
		// The value goes through the string form, so 1234 becomes 12.34, and 1200 becomes 12.0
		// once parsed.
		return Double.valueOf(changeF2Y(amount));
	}
}
