/*
 * Groups one store's cart data: store id, name, mobile and areaLayer, the money fields
 * deliverPrice, deliverFee and quota, type and storeUserId, and the store's coupon list and
 * MyShopCarGoods items. Nothing here computes totals; it only holds values. The list getters
 * return the same list objects that were set, so edits made through a getter change this store's
 * data.
 */
package com.belviro.android.mall.entity.shopCar;

import java.util.List;

/**
 * One store of the cart reply with its delivery terms.
 */
public class MyShopCarData {
    private Integer storeId;
    private String storeName;
    private String mobile;
    private String areaLayer;
    /**
     * All three money fields are Double and stay null until set, so code that compares or adds
     * them must handle null.
     */
    private Double deliverPrice;
    private Double deliverFee;
    private Double quota;
    private Integer type;
    private Integer storeUserId;
    private List<BusinessCoupon> couponList;
    /**
     * Each MyShopCarGoods item also carries its own storeName, mobile and quota besides these
     * store-level ones, and this class does not keep the two in step.
     */
    private List<MyShopCarGoods> items;

    public Integer getStoreId() {
        return storeId;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAreaLayer() {
        return areaLayer;
    }

    public void setAreaLayer(String areaLayer) {
        this.areaLayer = areaLayer;
    }

    public Double getDeliverPrice() {
        return deliverPrice;
    }

    public void setDeliverPrice(Double deliverPrice) {
        this.deliverPrice = deliverPrice;
    }

    public Double getDeliverFee() {
        return deliverFee;
    }

    public void setDeliverFee(Double deliverFee) {
        this.deliverFee = deliverFee;
    }

    public Double getQuota() {
        return quota;
    }

    public void setQuota(Double quota) {
        this.quota = quota;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStoreUserId() {
        return storeUserId;
    }

    public void setStoreUserId(Integer storeUserId) {
        this.storeUserId = storeUserId;
    }

    public List<BusinessCoupon> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<BusinessCoupon> couponList) {
        this.couponList = couponList;
    }

    public List<MyShopCarGoods> getItems() {
        return items;
    }

    public void setItems(List<MyShopCarGoods> items) {
        this.items = items;
    }
}
