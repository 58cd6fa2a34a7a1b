/*
 * Adds InputFilters to EditText fields. One filter strips characters that isEmojiCharacter flags
 * and shows a toast; another sets an optional length limit; a third strips spaces. Each method
 * copies the field's current filters and appends to them, so calls stack and earlier filters run
 * first.
 */
package com.belviro.android.chci.terminal.utils;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import com.example.com.belviro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 输入框过滤：不许输入表情符号，可限定最大长度，或不许输入空格。
 */
public class EditTextUtils {

    /**
     * 给输入框加上表情过滤，保留它已有的过滤器 (例如布局里的 maxLength)。
     */
    public static void setEditTextFilters(Activity activity, EditText editText) {
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before
        // adding.
        List<InputFilter> filters = new ArrayList<>(Arrays.asList(editText.getFilters()));
        filters.add(new EmojiFilter(activity));
        editText.setFilters(filters.toArray(new InputFilter[filters.size()]));
    }

    /**
     * 给输入框加上表情过滤，并把长度限定为 maxLength 个字符。
     */
    public static void setEditTextFilters(Activity activity, EditText editText, int maxLength) {
        List<InputFilter> filters = new ArrayList<>();
        for (InputFilter filter : editText.getFilters()) {
            // Any existing LengthFilter is dropped so the new maxLength is the only limit. The
            // limit is added after the emoji filter, so it counts the text that is left once emoji
            // are removed.
            if (!(filter instanceof InputFilter.LengthFilter)) {
                filters.add(filter);
            }
        }
        filters.add(new EmojiFilter(activity));
        filters.add(new InputFilter.LengthFilter(maxLength));
        editText.setFilters(filters.toArray(new InputFilter[filters.size()]));
    }

    /**
     * 不许在输入框里输入空格。
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        List<InputFilter> filters = new ArrayList<>(Arrays.asList(editText.getFilters()));
        filters.add(new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String text = source.subSequence(start, end).toString();
                // Returning null accepts the input unchanged; otherwise the spaces are cut, so
                // pasting "a b" inserts "ab".
                if (text.contains(" ")) {
                    return text.replace(" ", "");
                }
                return null;
            }
        });
        editText.setFilters(filters.toArray(new InputFilter[filters.size()]));
    }

    /**
     * 是否为表情符号 (代理对、杂项符号与装饰符号区)。
     */
    public static boolean isEmojiCharacter(char codePoint) {
        // Works on single UTF-16 chars, so a character outside the BMP arrives as two surrogate
        // halves (0xD800–0xDFFF), and both fall outside the allowed ranges and are flagged. The
        // range 0x2600–0x27FF is flagged too, as are 0xFFFE, 0xFFFF and control characters other
        // than NUL, tab, LF and CR.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0x25FF))
                || ((codePoint >= 0x2800) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)));
    }

    /**
     * 去掉输入里的表情符号；去掉了就提示一次。
     */
    private static class EmojiFilter implements InputFilter {
        private final Activity activity;

        EmojiFilter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder builder = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (isEmojiCharacter(c)) {
                    // The builder starts with the accepted text before the first flagged char, so
                    // input without emoji never allocates one; for example, "ab" plus a surrogate
                    // pair plus "c" gives "abc".
                    if (builder == null) {
                        builder = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (builder != null) {
                    builder.append(c);
                }
            }
            // Null tells the framework to keep the source as typed, spans included.
            if (builder == null) {
                return null;
            }
            // The toast is skipped when the activity is missing or finishing.
            if (activity != null && !activity.isFinishing()) {
                Toast.makeText(activity, R.string.emoji_not_support, Toast.LENGTH_SHORT).show();
            }
            return builder.toString();
        }
    }
}
