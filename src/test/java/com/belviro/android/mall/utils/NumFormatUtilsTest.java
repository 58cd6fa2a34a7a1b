package com.belviro.android.mall.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The money and count text that the cart total (ShopCarFragment), the order lines
 * (CommitOrderActivity) and the goods rows show: plain below ten thousand, then 万 and 亿.
 */
public class NumFormatUtilsTest {

    @Test
    public void amountsAreShownPlainThenInWanAndYi() {
        assertEquals("128.0", NumFormatUtils.convertFileSize(128));
        assertEquals("9999.5", NumFormatUtils.convertFileSize(9999.5));
        assertEquals("1万", NumFormatUtils.convertFileSize(10000));
        assertEquals("12.35万", NumFormatUtils.convertFileSize(123456));
        assertEquals("1亿", NumFormatUtils.convertFileSize(1e8));
        assertEquals("2.5亿", NumFormatUtils.convertFileSize(2.5e8));
        assertEquals("00+", NumFormatUtils.convertFileSize(1e12));
    }

    @Test
    public void countsAreShortenedOnlyAboveTenThousand() {
        assertEquals("", NumFormatUtils.formatNum(10000));
        assertEquals("1.5万", NumFormatUtils.formatNum(15000));
    }
}
