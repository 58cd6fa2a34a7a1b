/*
 * Builds a SpannableString that colours the first match of a keyword and, when asked, makes it
 * clickable or underlined; getKeyWordSpan is the only entry point.
 */
package com.belviro.android.sensor;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

/**
 * 把文字里的关键字标色，可让关键字可点击、加下划线。
 */
public class SpanUtils {

    /**
     * 关键字被点击时回调。
     */
    public interface SpanClickListener {
        void onSpanClick(Object view);
    }

    /**
     * @param color     关键字颜色
     * @param text      整段文字
     * @param keyWord   关键字 (第一次出现处)
     * @param clickable 为 true 时关键字可点击，点击交给 listener (TextView 须设 LinkMovementMethod 才收得到点击)
     * @param listener  点击回调，可为 null
     * @param underline 关键字是否加下划线
     */
    public static SpannableString getKeyWordSpan(final int color, String text, String keyWord, boolean clickable,
                                                 final SpanClickListener listener, final boolean underline) {
        // A null text becomes an empty string, so the method never returns null.
        SpannableString spannableString = new SpannableString(text == null ? "" : text);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyWord)) {
            return spannableString;
        }
        // Only the first occurrence is marked: for text "同意用户协议" and keyword "用户协议", start is 2
        // and end is 2 + 4 = 6.
        int start = text.indexOf(keyWord);
        if (start < 0) {
            return spannableString;
        }
        int end = start + keyWord.length();
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Underline has no span of its own here, so an underline-only request also adds the
        // ClickableSpan; its onClick then does nothing because click is false.
        if (clickable || underline) {
            final boolean click = clickable;
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (click && listener != null) {
                        listener.onSpanClick(widget);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Re-applies the keyword colour, since ClickableSpan's default draw state
                    // would paint the link colour and always underline.
                    ds.setColor(color);
                    ds.setUnderlineText(underline);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
