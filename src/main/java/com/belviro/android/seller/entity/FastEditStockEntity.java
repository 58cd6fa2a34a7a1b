/*
 * Wrapper that adds a FastEditStockResInfo payload, held in resInfo, to the fields inherited from
 * MallBaseData.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class FastEditStockEntity extends MallBaseData {

    private FastEditStockResInfo resInfo;

    public FastEditStockResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(FastEditStockResInfo resInfo) {
        this.resInfo = resInfo;
    }

}
