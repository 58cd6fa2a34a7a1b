/*
 * Models one product row of a shopping cart. It mixes product identity (proId, productId, storeId,
 * sku), display text (productName, productParams, image, sizeValue, colorValue), prices
 * (sellPrice, marketPrice, quota) and counts (amount, totalCount, specCount). It extends
 * EntityTypeBase and implements Serializable, and all of its own fields are Strings, boxed numbers
 * or an int, so each serializes directly.
 */
package com.belviro.android.mall.entity.Orders;

import java.io.Serializable;

/**
 * One cart product as the order confirmation lists it (also the cross-border "noDeliver" rows).
 */
public class MyShopCarGoods extends EntityTypeBase implements Serializable {
    private Integer id;
    /**
     * proId and productId are kept as separate Integer fields and nothing here fills one from the
     * other, so a caller must read whichever one the data actually set.
     */
    private Integer proId;
    private Integer productId;
    private Integer storeId;
    private String mobile;
    private String productName;
    private String productParams;
    private String image;
    private String sku;
    private String sizeValue;
    private String colorValue;
    /**
     * Prices are boxed Doubles, so an unset price is null, and unboxing it in arithmetic throws
     * NullPointerException. Once set, sellPrice 12.5 times amount 3 gives 37.5.
     */
    private Double sellPrice;
    private Double marketPrice;
    /**
     * quota is a Double like the prices, so it is also null until set.
     */
    private Double quota;
    /**
     * The boxed Integer counts are null until set, unlike onOrder below.
     */
    private Integer amount;
    private Integer totalCount;
    private Integer specCount;
    private Integer type;
    /**
     * Primitive int, so getOnOrder() never returns null and an unset value reads as 0.
     */
    private int onOrder;
    /**
     * Same String type as ProductInfo.fatherType, so the value can be copied between the two
     * classes without conversion.
     */
    private String fatherType;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getProId() {
        return proId;
    }

    public void setProId(Integer proId) {
        this.proId = proId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductParams() {
        return productParams;
    }

    public void setProductParams(String productParams) {
        this.productParams = productParams;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getSizeValue() {
        return sizeValue;
    }

    public void setSizeValue(String sizeValue) {
        this.sizeValue = sizeValue;
    }

    public String getColorValue() {
        return colorValue;
    }

    public void setColorValue(String colorValue) {
        this.colorValue = colorValue;
    }

    public Double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(Double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public Double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(Double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public Double getQuota() {
        return quota;
    }

    public void setQuota(Double quota) {
        this.quota = quota;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getSpecCount() {
        return specCount;
    }

    public void setSpecCount(Integer specCount) {
        this.specCount = specCount;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public int getOnOrder() {
        return onOrder;
    }

    public void setOnOrder(int onOrder) {
        this.onOrder = onOrder;
    }

    public String getFatherType() {
        return fatherType;
    }

    public void setFatherType(String fatherType) {
        this.fatherType = fatherType;
    }
}
