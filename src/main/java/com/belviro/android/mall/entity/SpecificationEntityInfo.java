/*
 * Holds the product page's spec data: the current colour and size, the colour and size GoodsSpec
 * lists, the GoodsSock values list, specSku, type, stock and code. Unlike SpecificationInfo, type
 * is a primitive and stock is a string. Values read from one class therefore need conversion
 * before they can be used as the other.
 */
package com.belviro.android.mall.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Spec reply of /productSpec/spec for the product page. type 1 has specs (stock per values entry), type 0 has one stock.
 */
public class SpecificationEntityInfo implements Serializable {
    private String color;
    private String size;
    private List<GoodsSpec> colorNames;
    private List<GoodsSpec> sizeNames;
    private List<GoodsSock> values;
    private String specSku;
    /**
     * This is a primitive int, so an object that never had type set reads 0, which is the
     * single-stock case, and never null.
     */
    private int type;
    /**
     * stock is text, so turning it into a number is left to the reader, which must handle null or
     * non-numeric strings.
     */
    private String stock;
    private String code;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public List<GoodsSpec> getColorNames() {
        return colorNames;
    }

    public void setColorNames(List<GoodsSpec> colorNames) {
        this.colorNames = colorNames;
    }

    public List<GoodsSpec> getSizeNames() {
        return sizeNames;
    }

    public void setSizeNames(List<GoodsSpec> sizeNames) {
        this.sizeNames = sizeNames;
    }

    public List<GoodsSock> getValues() {
        return values;
    }

    public void setValues(List<GoodsSock> values) {
        this.values = values;
    }

    public String getSpecSku() {
        return specSku;
    }

    public void setSpecSku(String specSku) {
        this.specSku = specSku;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
