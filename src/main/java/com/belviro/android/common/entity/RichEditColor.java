/*
 * Color constants for the rich text editor. Extending Color makes Color's static helpers reachable
 * through this class. Each value spells out only the red, green and blue bytes, and the top alpha
 * byte is 0. Short literals are padded with zeros at the front, so 0xA4B7 means 0x00A4B7 and 0xC6
 * means 0x0000C6.
 */
package com.belviro.android.common.entity;

import android.graphics.Color;
import android.support.annotation.ColorInt;

public class RichEditColor extends Color {

    @ColorInt
    public static final int Color0 = 0x5C5C5C;

    @ColorInt
    public static final int Color1 = 0x333333;

    @ColorInt
    public static final int Color2 = 0xBC2340;

    @ColorInt
    public static final int Color3 = 0x3E9AA5;

    @ColorInt
    public static final int Color4 = 0x0000FF;

    @ColorInt
    public static final int Color5 = 0xD9D9D9;

    @ColorInt
    public static final int Color6 = 0x9E001E;

    @ColorInt
    public static final int Color7 = 0xA4B7;

    @ColorInt
    public static final int Color8 = 0x5C5CFF;

    @ColorInt
    public static final int Color9 = 0x505050;

    @ColorInt
    public static final int Color10 = 0x146209;

    @ColorInt
    public static final int Color11 = 0xFF6784;

    @ColorInt
    public static final int Color12 = 0x20D2E7;

    @ColorInt
    public static final int Color13 = 0xC6;

    @ColorInt
    public static final int Color14 = 0x8C8C8C;

    @ColorInt
    public static final int Color15 = 0x24DB0A;

    @ColorInt
    public static final int Color16 = 0xCC1437;

    @ColorInt
    public static final int Color17 = 0x9DF5FF;

    @ColorInt
    public static final int Color18 = 0xF1BF69;

}
