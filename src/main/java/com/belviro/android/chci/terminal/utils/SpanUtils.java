/*
 * Returns a SpannableString of the text with each non-overlapping match of a keyword colored, and,
 * when asked, also bolded and scaled.
 */
package com.belviro.android.chci.terminal.utils;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

/**
 * 把文字里的关键字标成另一种颜色。
 */
public class SpanUtils {

    /**
     * @param color      关键字颜色
     * @param isEnlarge  为 true 时关键字加粗，并按 proportion 放大
     * @param proportion 关键字相对字号 (isEnlarge 为 true 时用)
     * @param text       整段文字
     * @param keyWord    要标出的关键字，每一处都会标出；为空或找不到时原样返回
     */
    public static SpannableString getKeyWordSpan(int color, boolean isEnlarge, float proportion, String text, String keyWord) {
        // A null text becomes an empty string, so the caller always gets a non-null result.
        SpannableString spannableString = new SpannableString(text == null ? "" : text);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyWord)) {
            return spannableString;
        }
        int index = text.indexOf(keyWord);
        while (index >= 0) {
            int end = index + keyWord.length();
            spannableString.setSpan(new ForegroundColorSpan(color), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (isEnlarge) {
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A proportion of 0 or less keeps the bold but skips the size change.
                if (proportion > 0) {
                    spannableString.setSpan(new RelativeSizeSpan(proportion), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Searching again from end makes the matches non-overlapping: for "abcab" and "ab" the
            // spans cover 0–2 and 3–5, while "aaa" with "aa" marks only 0–2.
            index = text.indexOf(keyWord, end);
        }
        return spannableString;
    }
}
