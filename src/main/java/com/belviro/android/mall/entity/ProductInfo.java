/*
 * Describes one product in a list: identity Integers, name, image, code, category layer, Double
 * prices and discount, state, collect flag, store name and address, type, unit, fatherType and a
 * select flag. It implements Serializable, and because every field is a String, a boxed number or
 * a boolean, the whole object serializes with no further requirements.
 */
package com.belviro.android.mall.entity;

import java.io.Serializable;

/**
 * One product as the mall lists return it; passed to the product page as the extra "productInfo".
 */
public class ProductInfo implements Serializable {
    private Integer id;
    /**
     * productId is stored separately from the other Integer id field, and neither is filled from
     * the other here.
     */
    private Integer productId;
    private Integer storeId;
    private String name;
    private String image;
    private String code;
    private String categoryLayer;
    /**
     * sellPrice, marketPrice and discount are boxed Doubles that are null until set. Nothing here
     * computes discount from the two prices, and unboxing a null one in arithmetic throws
     * NullPointerException.
     */
    private Double sellPrice;
    private Double marketPrice;
    private Double discount;
    /**
     * state is a boxed Integer, so code comparing it with == against an int unboxes it and throws
     * NullPointerException when it is null.
     */
    private Integer state;
    /**
     * isCollect is an Integer here, while ProDetail stores its isCollect as a String.
     */
    private Integer isCollect;
    private String storeName;
    private String storeAddress;
    private Integer type;
    private String unit;
    private String fatherType;
    /**
     * A primitive boolean that starts false on every new instance and changes only through
     * setSelect.
     */
    private boolean select;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCategoryLayer() {
        return categoryLayer;
    }

    public void setCategoryLayer(String categoryLayer) {
        this.categoryLayer = categoryLayer;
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

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(Integer isCollect) {
        this.isCollect = isCollect;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getFatherType() {
        return fatherType;
    }

    public void setFatherType(String fatherType) {
        this.fatherType = fatherType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
