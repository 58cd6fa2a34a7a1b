/*
 * Extends TradeBase with a BeanResinfo payload, whose BeanUser is reached via
 * getResInfo().getUser().
 */
package com.belviro.android.tradecircle.entity;

public class BeanService extends TradeBase {
    private BeanResinfo resInfo;

    public BeanResinfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(BeanResinfo resInfo) {
        this.resInfo = resInfo;
    }
}
