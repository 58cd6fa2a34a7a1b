/*
 * Extends TradeBase with a plain String resInfo, which is null until setResInfo runs.
 */
package com.belviro.android.tradecircle.entity;

public class StrResinfoEntity extends TradeBase{
    private String resInfo;

    public String getResInfo() {
        return resInfo;
    }

    public void setResInfo(String resInfo) {
        this.resInfo = resInfo;
    }
}
