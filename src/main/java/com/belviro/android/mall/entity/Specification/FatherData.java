/*
 * Holds one specification entry as a sku and a value string; ColorNames and SizeNames extend it
 * without adding fields, so both carry only these two.
 */
package com.belviro.android.mall.entity.Specification;

import java.io.Serializable;

/**
 * One spec value: its sku code and display value.
 */
public class FatherData implements Serializable {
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
