/*
 * Carries only the two prices returned after a save, as doubles, unlike ValueEntity, which keeps
 * prices as typed text; both read 0.0 if absent.
 */
package com.belviro.android.seller.entity;

/**
 * 快速编辑保存(product/saveProChanges)后服务器给出的价格。
 */
public class SaveFastDetailResInfo {

    private double marketPrice;
    private double sellPrice;

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }
}
