/*
 * Extends TradeBase with a ReviewExhibitionResInfo payload of ExhibiteEntity items; resInfo is
 * null until set.
 */
package com.belviro.android.tradecircle.entity;

public class ReviewExhibitionEntity extends TradeBase {
    private ReviewExhibitionResInfo resInfo;

    public ReviewExhibitionResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ReviewExhibitionResInfo resInfo) {
        this.resInfo = resInfo;
    }
}
