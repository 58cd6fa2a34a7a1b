/*
 * Extends TradeBase with a String resInfo, the same shape as StrResinfoEntity, and null until set.
 */
package com.belviro.android.tradecircle.entity;

public class UploadPicEntity extends TradeBase{
    private String resInfo;

    public String getResInfo() {
        return resInfo;
    }

    public void setResInfo(String resInfo) {
        this.resInfo = resInfo;
    }
}
