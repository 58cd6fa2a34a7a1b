/*
 * Groups one store of the newer cart reply: store id, name, mobile, deliverFee, storeUserId, its
 * BusinessCoupon list and its NewShopCarProduct list in buyCarts. getByServer converts each
 * product on its own and does not take this store's mobile or storeUserId, even though
 * ShopCarProductEntity has fields with those names.
 */
package com.belviro.android.mall.entity.shopCar;

import java.util.List;

/**
 * One store of /buyCart/showCart21 with its cart products.
 */
public class NewShopCarStore {
    private Integer storeId;
    private String storeName;
    private String mobile;
    private Double deliverFee;
    private Integer storeUserId;
    private List<BusinessCoupon> couponList;
    /**
     * The getter returns this same list, so removing products through it changes this store's
     * data.
     */
    private List<NewShopCarProduct> buyCarts;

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

    public Double getDeliverFee() {
        return deliverFee;
    }

    public void setDeliverFee(Double deliverFee) {
        this.deliverFee = deliverFee;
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

    public List<NewShopCarProduct> getBuyCarts() {
        return buyCarts;
    }

    public void setBuyCarts(List<NewShopCarProduct> buyCarts) {
        this.buyCarts = buyCarts;
    }
}
