/*
 * Extends TradeBase with an AttentionExhibationResInfo payload in resInfo, which stays null until
 * setResInfo is called.
 */
package com.belviro.android.tradecircle.entity;

public class AttenExhibationEntity extends TradeBase {
    private AttentionExhibationResInfo resInfo;

    public AttentionExhibationResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(AttentionExhibationResInfo resInfo) {
        this.resInfo = resInfo;
    }
}
