/*
 * Holds shared constants: three coordinate-type strings and a public, non-final weight array that
 * any caller can change.
 */
package com.belviro.android.news.tool;

public class Utils {
    public static final String CoorType_BD09LL = "bd09ll";// 百度经纬度坐标
    public static final String CoorType_BD09MC = "bd09";//百度墨卡托米制坐标
    public static final String CoorType_GCJ02 = "gcj02";//国测局经纬度坐标

    public static float[] EARTH_WEIGHT = {0.1f, 0.2f, 0.4f, 0.6f, 0.8f}; // 推算用权重
}
