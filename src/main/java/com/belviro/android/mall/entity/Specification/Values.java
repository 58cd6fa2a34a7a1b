/*
 * Holds one sku with its stock and price.
 */
package com.belviro.android.mall.entity.Specification;

import java.io.Serializable;

/**
 * Stock and price of one spec combination.
 */
public class Values implements Serializable {
    private String sku;
    /**
     * stock and price are boxed and read null when absent, so any arithmetic on them must check
     * for null first.
     */
    private Integer stock;
    private Double price;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }
}
