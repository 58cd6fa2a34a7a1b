/*
 * Extends TradeBase with one resInfo field holding a NewestEntity, which in turn holds the list of
 * newest items.
 */
package com.belviro.android.hmt.entity;

import com.belviro.android.tradecircle.entity.TradeBase;

/**
 * @Description: 动态摘要
 */
public class NewestAbstractEntity  extends TradeBase {


    private NewestEntity resInfo;

    public NewestEntity getResInfo() {
        return resInfo;
    }

    public void setResInfo(NewestEntity resInfo) {
        this.resInfo = resInfo;
    }
}
