/*
 * Extends MallBaseData with a single MarketResInfoSummary in resInfo, exposed through a getter and
 * setter.
 */
package com.belviro.android.mall.entity;

public class MarketGoodsSummary extends MallBaseData {
    private MarketResInfoSummary resInfo;

    public MarketResInfoSummary getResInfo() {
        return resInfo;
    }

    public void setResInfo(MarketResInfoSummary resInfo) {
        this.resInfo = resInfo;
    }
}
