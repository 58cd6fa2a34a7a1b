package com.belviro.android.mall.entity;

import java.io.Serializable;

/**
 * One value of a spec dimension (colour or size): its sku code and its display value.
 */
public class GoodsSpec implements Serializable {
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
