/*
 * Plain pair of code and label; ValueEntity joins these codes to key a combination's price and
 * stock.
 */
package com.belviro.android.seller.entity;

/**
 * 一个规格值：sku 为规格编码，value 为显示的名称(如"红色")。
 */
public class SkuEntity {

    private String sku;
    private String value;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
