/*
 * Pairs the MallBaseData fields with a single SellStockResInfo payload; resInfo is null until its
 * setter is called.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class SellStockEntity extends MallBaseData {
    private SellStockResInfo resInfo;

    public SellStockResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(SellStockResInfo resInfo) {
        this.resInfo = resInfo;
    }
}
