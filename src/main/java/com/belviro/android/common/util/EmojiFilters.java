/*
 * Wraps EmojiInputFilter so that, whenever it drops characters, a short toast with a fixed message
 * appears. getFilter is the same as getFilters.
 */
package com.belviro.android.common.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * An input filter that refuses emoji and says so.
 */
public class EmojiFilters {

    public static InputFilter getFilters(final Context context) {
        return new EmojiInputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
                // A non-null result from the base filter means something was removed. A null
                // context only skips the toast; the filtering still applies.
                if (filtered != null && context != null) {
                    Toast.makeText(context, "不支持输入表情", Toast.LENGTH_SHORT).show();
                }
                return filtered;
            }
        };
    }

    public static InputFilter getFilter(Context context) {
        return getFilters(context);
    }
}
