/*
 * Response wrapper whose resInfo carries a paged GoodsDataInfo list of goods on top of
 * MallBaseData.
 */
package com.belviro.android.mall.entity;

public class AllGoodsInfo extends MallBaseData {
    private GoodsDataInfo resInfo;
    public GoodsDataInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(GoodsDataInfo resInfo) {
        this.resInfo = resInfo;
    }


}
