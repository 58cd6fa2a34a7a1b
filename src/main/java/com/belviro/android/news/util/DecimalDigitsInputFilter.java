/*
 * Rejects any edit that would leave the field with more than one dot or with more than
 * decimalDigits digits after the dot.
 */
package com.belviro.android.news.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制小数位数的输入过滤器
 */
public class DecimalDigitsInputFilter implements InputFilter {

	private final int decimalDigits;

	/**
	 * @param decimalDigits 小数点后最多几位
	 */
	public DecimalDigitsInputFilter(int decimalDigits) {
		this.decimalDigits = decimalDigits;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Rebuilds the text as it would be after the edit. For example, with 2 digits allowed and
		// the field at "3.14", typing "5" at the end gives "3.145". The dot is at 1, and 5 - 1 - 1
		// = 3 is over 2, so the edit is rejected.
		String result = dest.subSequence(0, dstart).toString()
				+ source.subSequence(start, end).toString()
				+ dest.subSequence(dend, dest.length()).toString();
		// 小数点开头时补0
		if (".".equals(result)) {
			return "0.";
		}
		int dotIndex = result.indexOf('.');
		if (dotIndex >= 0) {
			// 只允许一个小数点
			if (result.indexOf('.', dotIndex + 1) >= 0) {
				return "";
			}
			if (result.length() - dotIndex - 1 > decimalDigits) {
				return "";
			}
		}
		// Null tells the framework to keep the typed text unchanged.
		return null;
	}
}
