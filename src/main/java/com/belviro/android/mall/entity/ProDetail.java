/*
 * Gathers what a product page shows: identity strings, an image list, category layer, price and
 * count strings, promotion end date, collect state, the chosen color and size, and the lists
 * colorNames, sizeNames (GoodsSpec) and values (GoodsSock). It implements Serializable; its
 * Strings and Date serialize directly, and its lists also need GoodsSpec and GoodsSock to be
 * serializable. Most numeric-looking fields are Strings here, unlike in ProductInfo.
 */
package com.belviro.android.mall.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Product detail of /product/detail20, also built locally for "guess you like" items from their spec reply.
 */
public class ProDetail implements Serializable {
    /**
     * id, storeId and userId are Strings here while ProductInfo keeps its ids as Integer. Passing
     * a value between them needs Integer.parseInt or String.valueOf, and parseInt throws
     * NumberFormatException on null or non-digit text.
     */
    private String id;
    private String storeId;
    private String userId;
    private String name;
    private String code;
    private String image;
    /**
     * images holds a list of image strings beside the single image field; the two are set
     * separately, and nothing keeps them in step.
     */
    private List<String> images;
    private String categoryLayer;
    /**
     * col and type are boxed Integers that are null when unset, while SecondCategory keeps fields
     * of the same names as Strings.
     */
    private Integer col;
    private Integer type;
    private String productType;
    /**
     * Prices are Strings, so arithmetic needs parsing first. Double.parseDouble("19.90") gives
     * 19.9, while a null value throws NullPointerException and non-numeric text throws
     * NumberFormatException.
     */
    private String sellPrice;
    private String marketPrice;
    private String unit;
    /**
     * totalCount is a String while currentAmount below is a primitive int starting at 0. Any
     * numeric comparison between them first needs totalCount parsed, for example
     * Integer.parseInt("5") gives 5.
     */
    private String totalCount;
    private int currentAmount;
    private String productParams;
    /**
     * A mutable Date whose getter returns the stored instance; it is null when no date was set.
     */
    private Date promotionEndDate;
    /**
     * isCollect is a String here but an Integer in ProductInfo, so a value copied between the two
     * classes must be converted.
     */
    private String isCollect;
    /**
     * color and size each hold one selected value as a String, kept apart from the colorNames and
     * sizeNames lists; nothing here checks that they appear in those lists.
     */
    private String color;
    private String size;
    private List<GoodsSpec> colorNames;
    private List<GoodsSpec> sizeNames;
    /**
     * values is a list of GoodsSock, separate from the two GoodsSpec lists. As with every list
     * field here, the getter returns the stored list itself, not a copy.
     */
    private List<GoodsSock> values;
    /**
     * A single String set independently of color and size; this class does not derive it from
     * them.
     */
    private String specSku;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getCategoryLayer() {
        return categoryLayer;
    }

    public void setCategoryLayer(String categoryLayer) {
        this.categoryLayer = categoryLayer;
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

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public int getCurrentAmount() {
        return currentAmount;
    }

    public void setCurrentAmount(int currentAmount) {
        this.currentAmount = currentAmount;
    }

    public String getProductParams() {
        return productParams;
    }

    public void setProductParams(String productParams) {
        this.productParams = productParams;
    }

    public Date getPromotionEndDate() {
        return promotionEndDate;
    }

    public void setPromotionEndDate(Date promotionEndDate) {
        this.promotionEndDate = promotionEndDate;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public List<GoodsSpec> getColorNames() {
        return colorNames;
    }

    public void setColorNames(List<GoodsSpec> colorNames) {
        this.colorNames = colorNames;
    }

    public List<GoodsSpec> getSizeNames() {
        return sizeNames;
    }

    public void setSizeNames(List<GoodsSpec> sizeNames) {
        this.sizeNames = sizeNames;
    }

    public List<GoodsSock> getValues() {
        return values;
    }

    public void setValues(List<GoodsSock> values) {
        this.values = values;
    }

    public String getSpecSku() {
        return specSku;
    }

    public void setSpecSku(String specSku) {
        this.specSku = specSku;
    }
}
