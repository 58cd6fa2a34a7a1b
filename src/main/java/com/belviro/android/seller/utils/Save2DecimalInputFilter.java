/*
 * Runs on each edit; returning null keeps the typed text and returning an empty string drops it.
 */
package com.belviro.android.seller.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 价格输入：小数点后最多两位，且只能有一个小数点；以"."开头时补成"0."。
 */
public class Save2DecimalInputFilter implements InputFilter {

    private static final int DECIMAL_DIGITS = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        // Checks the text as it would read after the edit: typing 5 after 12.34 gives 12.345,
        // which has three decimals and is dropped.
        String result = dest.subSequence(0, dstart) + input + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        int dotIndex = result.indexOf('.');
        if (dotIndex != result.lastIndexOf('.')) {
            // 第二个小数点不接受
            return "";
        }
        if (dotIndex >= 0 && result.length() - dotIndex - 1 > DECIMAL_DIGITS) {
            return "";
        }
        // Only a dot typed at the very start is padded: "." typed before "5" becomes "0.5".
        if (".".equals(input) && dstart == 0) {
            return "0.";
        }
        return null;
    }
}
