/*
 * Trims an edited price after each change so that at most two digits follow the first decimal
 * point. The other two hooks do nothing.
 */
package com.belviro.android.common.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a price input to at most two decimals.
 */
public class EdittextLengthTextWhatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        int point = text.indexOf('.');
        // For "12.345", the point is at 2 and 6 - 2 - 1 = 3 digits follow it, so everything from
        // index 5 on is deleted, leaving "12.34".
        if (point >= 0 && text.length() - point - 1 > 2) {
            s.delete(point + 3, s.length());
        }
    }
}
