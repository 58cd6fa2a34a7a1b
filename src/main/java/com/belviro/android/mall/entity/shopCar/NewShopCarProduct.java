/*
 * Carries one product as the newer cart reply lists it: the cart entry id and productId, name,
 * params, image, unit, sell and market prices, amount, totalCount, col, type and the enabled flag.
 * ShopCarProductEntity.getByServer reads every one of these fields to build a cart row and turns
 * enabled into the row's selection.
 */
package com.belviro.android.mall.entity.shopCar;

/**
 * One cart product of /buyCart/showCart21; enabled tells whether it is checked.
 */
public class NewShopCarProduct {
    /**
     * id and productId are distinct: getByServer passes id to the row's setId and productId to its
     * setProductId.
     */
    private Integer id;
    private Integer productId;
    private String productName;
    private String productParams;
    private String image;
    private String unit;
    /**
     * Both prices are boxed Doubles handed to the row unchanged, so a null here is still null
     * there.
     */
    private Double sellPrice;
    private Double marketPrice;
    private Integer amount;
    private Integer totalCount;
    private Integer col;
    private Integer type;
    /**
     * This is a primitive boolean, so a product never given enabled reads false and its row starts
     * unselected.
     */
    private boolean enabled;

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

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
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

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
