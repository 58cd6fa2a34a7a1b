/*
 * Turns large numbers into short strings using the Chinese units for ten thousand and a hundred
 * million.
 */
package com.belviro.android.mall.utils;

import java.text.DecimalFormat;

public class NumFormatUtils {
    /**
     * 万转换
     */
    public static String formatNum(double d) {
        String f = "";
        // Values of 10000 or less give an empty string; 25000 gives "2.5万", with no rounding.
        if (d > 10000) {
            f = (d / 10000) + "万";
        }
        return f;
    }

    /**
     * 数值按万、亿转换
     * @param size 数值
     * @return 转换后的字符串
     */
    public static String convertFileSize(double size) {
        // Keeps up to two decimals and drops trailing zeros: 123456 becomes 12.3456 and prints as
        // "12.35万"; values below 10000 print as a double, so 500 gives "500.0".
        DecimalFormat df = new DecimalFormat("###.##");
        String returnValue;
        if (size < 10000) {
            returnValue=""+size;
        } else if (size < 1e8) {
            float value = ((float) size / 1e4f);
            returnValue = (df.format(new Float(value).doubleValue()) + "万");
        } else if (size < 1e12) {
            float f = (float) size / 1e8f;
            returnValue = (df.format(new Float(f).doubleValue()) + "亿");
        } else {
            returnValue = ("00+");
        }
        return returnValue;

    }
}
