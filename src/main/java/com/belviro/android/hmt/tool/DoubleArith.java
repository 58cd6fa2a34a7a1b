/*
 * Static add, subtract, multiply and divide on doubles. Each value goes through a BigDecimal built
 * from Double.toString.
 */
package com.belviro.android.hmt.tool;

import java.math.BigDecimal;

/**
 * 精确的浮点四则运算
 */
public class DoubleArith {

	public static Double add(double v1, double v2) {
		// Building from the string form keeps the decimal value as printed. For example, add(0.1,
		// 0.2) gives 0.3, while plain double addition gives 0.30000000000000004.
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static Double sub(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static Double mul(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	/** 除法，结果四舍五入保留 scale 位小数 */
	public static Double div(Double v1, Double v2, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		// The quotient is rounded half up to scale digits, so div(1.0, 3.0, 2) gives 0.33.
		return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
