/*
 * Response wrapper whose resInfo carries a GoodsDetailResInfo payload on top of MallBaseData.
 */
package com.belviro.android.mall.entity;

public class GoodsDetailEntity extends MallBaseData {
    private GoodsDetailResInfo resInfo;

    public GoodsDetailResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(GoodsDetailResInfo resInfo) {
        this.resInfo = resInfo;
    }
}
