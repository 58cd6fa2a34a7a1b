/*
 * Extends TradeBase with a NoReadReviewResInfo payload, whose TipsBadge is reached via
 * getResInfo().getTipsBadge().
 */
package com.belviro.android.tradecircle.entity;

public class NoReadReviewEntity extends TradeBase {
    private NoReadReviewResInfo resInfo;

    public NoReadReviewResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(NoReadReviewResInfo resInfo) {
        this.resInfo = resInfo;
    }
}
