package com.belviro.android.sensor.view;

/**
 * 字符串判空。
 */
public class StringUtil {

    /**
     * @return null、空串、只有空白或文字 "null" 时为 true
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }
}
