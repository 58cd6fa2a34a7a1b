package com.belviro.android.common.util;

/**
 * Tells numbers apart from other text (a group number against a group id, for instance).
 */
public class NumberUtils {

    /** Only the digits 0-9, at least one. */
    public static boolean isDigits(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** A decimal number, optionally signed and with one point. */
    public static boolean isNumber(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        return str.matches("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)");
    }
}
