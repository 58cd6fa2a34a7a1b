/*
 * Holds one product row: product and store ids, name, image, category layer code, sell and market
 * prices, discount, several Integer codes and a code string. It is Serializable so it can be
 * passed between screens. Every number is a wrapper type, so an absent field stays null. Unboxing
 * a null field, as in isCollect == 1, throws NullPointerException.
 */
package com.belviro.android.mall.entity;

import java.io.Serializable;

/**
 * One product of the Market and store-category lists.
 */
public class GoodsListEntity implements Serializable {
    private Integer productId;
    private Integer storeId;
    private String name;
    private String image;
    /**
     * Holds a layer code string, the same kind of value as CategoryGoods.layer.
     */
    private String categoryLayer;
    private Double sellPrice;
    /**
     * sellPrice, marketPrice and discount are three separate fields; nothing here derives one from
     * the others.
     */
    private Double marketPrice;
    private Double discount;
    private Integer col;
    private Integer type;
    private Integer state;
    /**
     * An Integer rather than a boolean; write isCollect != null && isCollect == 1 to test it
     * without risking a NullPointerException.
     */
    private Integer isCollect;
    /**
     * Kept on each row as it arrives, with no link to the size of any list.
     */
    private Integer totalCount;
    private String code;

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

    public Integer getCol() {
        return col;
    }

    public void setCol(Integer col) {
        this.col = col;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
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

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
