/*
 * Holds a product summary for a store's goods list: id, name, image and sell price. It is
 * Serializable.
 */
package com.belviro.android.mall.entity;

import java.io.Serializable;

/**
 * One product of a store's goods list.
 */
public class GoodsEntity implements Serializable {
    /**
     * A wrapper type, so a missing id stays null; unboxing it for an Intent extra or a comparison
     * then throws.
     */
    private Integer productId;
    private String name;
    private String image;
    /**
     * Double, so a missing price stays null; check it before formatting or doing arithmetic with
     * it.
     */
    private Double sellPrice;

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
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

    public Double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(Double sellPrice) {
        this.sellPrice = sellPrice;
    }
}
