/*
 * Serializable holder for one product's quick-edit fields, with plain getters and setters and no
 * checks; being Serializable lets the whole object be put into an Intent or Bundle and read back.
 */
package com.belviro.android.seller.entity;

import java.io.Serializable;

/**
 * 快速编辑页的商品(product/getProduct)，编辑后也作为结果传回库存列表。
 * marketPrice 为 -1 表示未取到服务器价格。
 */
public class FastEditStockResInfo implements Serializable {

    private int id;
    private String name;
    private String image;
    private String uuid;
    private int totalCount;
    private double sellPrice;
    /**
     * An unset double reads 0, not -1, so the -1 marker appears only when something sets it; a
     * reader that cares about both cases has to test for -1 and 0 separately.
     */
    private double marketPrice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }
}
