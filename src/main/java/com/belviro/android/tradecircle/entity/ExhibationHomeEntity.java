/*
 * Extends TradeBase with an ExhibationHomeResInfo payload listing Exhibation items; resInfo is
 * null until set.
 */
package com.belviro.android.tradecircle.entity;

public class ExhibationHomeEntity extends TradeBase{
    private ExhibationHomeResInfo resInfo;

    public ExhibationHomeResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ExhibationHomeResInfo resInfo) {
        this.resInfo = resInfo;
    }
}
