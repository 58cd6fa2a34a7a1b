/*
 * Holds the delivery-fee rule for one area, identified by areaLayer and displayed by areaName. It
 * is Serializable so it can be passed along with GoodsDetailResInfo.
 */
package com.belviro.android.mall.entity;

import java.io.Serializable;

/**
 * Delivery fee of one area: type 1 free, type 2 price with free delivery from quota.
 */
public class DeliverInfo implements Serializable {
    /**
     * An Integer code; check it for null before comparing it with 1 or 2, since unboxing null
     * throws.
     */
    private Integer type;
    private String areaLayer;
    private String areaName;
    /**
     * price and quota are Double and stay null when not sent, so check them before arithmetic.
     */
    private Double price;
    private Double quota;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getAreaLayer() {
        return areaLayer;
    }

    public void setAreaLayer(String areaLayer) {
        this.areaLayer = areaLayer;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getQuota() {
        return quota;
    }

    public void setQuota(Double quota) {
        this.quota = quota;
    }
}
