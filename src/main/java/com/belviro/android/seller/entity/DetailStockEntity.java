/*
 * Wrapper that adds a DetailStockResInfo payload, held in resInfo, to the fields inherited from
 * MallBaseData.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class DetailStockEntity extends MallBaseData {

    private DetailStockResInfo resInfo;

    public DetailStockResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(DetailStockResInfo resInfo) {
        this.resInfo = resInfo;
    }

}
