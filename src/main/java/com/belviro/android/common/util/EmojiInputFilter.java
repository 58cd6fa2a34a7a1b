/*
 * Removes characters classed as emoji from inserted text. Returning null keeps the typed text
 * unchanged, while a returned string replaces it.
 */
package com.belviro.android.common.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops emoji (surrogate pairs and the symbol blocks) from typed text.
 */
public class EmojiInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder builder = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (isEmojiCharacter(c)) {
                // The builder is only made at the first emoji, seeded with the characters before
                // it, so text without emoji costs no copy and yields null.
                if (builder == null) {
                    builder = new StringBuilder(source.subSequence(start, i));
                }
            } else if (builder != null) {
                builder.append(c);
            }
        }
        return builder == null ? null : builder.toString();
    }

    static boolean isEmojiCharacter(char c) {
        // Each half of a surrogate pair is tested alone, so every character outside the basic
        // plane is dropped. The two ranges and three single values catch symbol blocks and joining
        // or variation marks.
        return Character.isSurrogate(c)
                || (c >= 0x2600 && c <= 0x27BF)
                || (c >= 0x2B00 && c <= 0x2BFF)
                || c == 0x200D || c == 0xFE0F || c == 0x20E3;
    }
}
