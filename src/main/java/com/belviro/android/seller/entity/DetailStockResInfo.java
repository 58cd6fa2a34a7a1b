/*
 * Data holder for one product's per-spec stock, with no logic of its own: each list getter hands
 * back the stored list itself, so code that adds to a returned list changes this object directly.
 */
package com.belviro.android.seller.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品的分规格库存(product/stockDetails)：color/size 为两个规格的名称，
 * colorNames/sizeNames 为各自的规格值，values 为每个组合的价格和库存。列表初始为空。
 */
public class DetailStockResInfo {

    private String color;
    private String size;
    /**
     * The three lists start as empty ArrayLists, so iterating them before any setter call finds
     * zero items rather than null; passing null to a setter brings the null case back.
     */
    private List<SkuEntity> colorNames = new ArrayList<>();
    private List<SkuEntity> sizeNames = new ArrayList<>();
    private List<ValueEntity> values = new ArrayList<>();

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

    public List<SkuEntity> getColorNames() {
        return colorNames;
    }

    public void setColorNames(List<SkuEntity> colorNames) {
        this.colorNames = colorNames;
    }

    public List<SkuEntity> getSizeNames() {
        return sizeNames;
    }

    public void setSizeNames(List<SkuEntity> sizeNames) {
        this.sizeNames = sizeNames;
    }

    public List<ValueEntity> getValues() {
        return values;
    }

    public void setValues(List<ValueEntity> values) {
        this.values = values;
    }
}
