/*
 * Returns the text with one foreground colour span. start and end are clamped into the text, and
 * end is never before start. "hello" with 2 and 99 colours "llo"; 4 and 1 gives an empty span.
 */
package com.belviro.android.common.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours a part of a text.
 */
public class TextSpanColorUtils {

    public static SpannableStringBuilder setTextColor(String text, int start, int end, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        start = Math.max(0, Math.min(start, text.length()));
        end = Math.max(start, Math.min(end, text.length()));
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
