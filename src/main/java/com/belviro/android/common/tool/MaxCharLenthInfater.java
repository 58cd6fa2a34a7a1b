/*
 * InputFilter that caps the text at maxLen weighted units. It weighs the part of dest that will
 * remain, rejects the input with "" if that already exceeds the cap, and otherwise cuts source
 * just before the first char that would pass it.
 */
package com.belviro.android.common.tool;

import android.text.InputFilter;
import android.text.Spanned;

/**
 *
 * 控制EditText中字节长度即中文和英文的长度
 *
 */
public class MaxCharLenthInfater implements InputFilter {

    private int maxLen;

    public MaxCharLenthInfater(int maxLen) {
        this.maxLen = maxLen;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        int destLen = 0;
        int dindex = 0;
        while (destLen <= maxLen && dindex < dest.length()) {
            // Chars in [dstart, dend) are about to be replaced, so they are skipped and not
            // weighed.
            if (dindex >= dstart && dindex < dend) {
                dindex++;
                continue;
            }
            // 小于128的字符按1计，其余（如中文）按2计
            if (dest.charAt(dindex++) < 128)
                destLen += 1;
            else
                destLen += 2;
        }
        CharSequence result = null;
        if (destLen > maxLen) {
            result = "";
            return result;
        }

        int sourceLen = 0;
        int sindex = 0;
        while (destLen + sourceLen <= maxLen && sindex < source.length()) {
            if (source.charAt(sindex++) < 128)
                sourceLen += 1;
            else
                sourceLen += 2;
        }
        // Example: maxLen 10 and dest "abcdefgh" weighing 8; source "中文" brings the total to 10
        // and then 12, so the loop stops with sindex 2 and only "中" is kept.
        if (destLen + sourceLen > maxLen) {
            result = source.subSequence(0, sindex - 1);
        } else {
            result = source.subSequence(0, sindex);
        }
        return result;
    }

}
