/*
 * Response wrapper for an immediate purchase on top of MallBaseData; its nested payload type is
 * private and declares no fields, so it carries no data.
 */
package com.belviro.android.mall.entity;

public class BuyGoodsNowEntity extends MallBaseData {
    private BuyGoodsNowResInfo buyGoodsNowResInfo;

    public BuyGoodsNowResInfo getBuyGoodsNowResInfo() { return this.buyGoodsNowResInfo; }

    public void setBuyGoodsNowResInfo(BuyGoodsNowResInfo buyGoodsNowResInfo) {
        this.buyGoodsNowResInfo = buyGoodsNowResInfo;
    }

    private class BuyGoodsNowResInfo {

    }
}
