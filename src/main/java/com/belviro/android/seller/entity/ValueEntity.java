/*
 * Plain holder of one combination's price and stock, with no logic.
 */
package com.belviro.android.seller.entity;

/**
 * 一个规格组合的价格和库存。sku 为单个规格编码，或两个规格编码以"-"相连；
 * 价格和库存按输入框的文字保存。
 */
public class ValueEntity {

    private String sku;
    /**
     * Kept as the typed text, such as "12.50", so code that needs a number must parse it first.
     */
    private String marketPrice;
    private String stock;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }
}
