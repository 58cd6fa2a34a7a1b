/*
 * Extends TradeBase with an ExhabationResInfo payload, held in resInfo and null until set.
 */
package com.belviro.android.tradecircle.entity;

public class ExhabationEntity extends TradeBase{

    private ExhabationResInfo resInfo;

    public ExhabationResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ExhabationResInfo resInfo) {
        this.resInfo = resInfo;
    }


}
