/*
 * Holds one cart product of the older cart model: ids, name, params, image, sku, size and colour
 * values, store name and mobile, sell price, quota, amount, totalCount, specCount, type and
 * onOrder. Through ShopCarFather it also carries fatherType, productId and storeId, so one object
 * has both its own id and an inherited productId. Neither this class nor its parent is
 * Serializable, so it cannot be passed where a Serializable is required.
 */
package com.belviro.android.mall.entity.shopCar;

/**
 * One product of the old cart.
 */
public class MyShopCarGoods extends ShopCarFather {
    /**
     * This id is separate from the inherited productId; the two are set independently and nothing
     * here keeps them linked.
     */
    private Integer id;
    private String productName;
    private String productParams;
    private String image;
    private String sku;
    private String sizeValue;
    private String colorValue;
    private String storeName;
    private String mobile;
    private Double sellPrice;
    private Double quota;
    /**
     * amount, totalCount and specCount are boxed Integers and read null when absent; this class
     * does not check amount against totalCount or specCount.
     */
    private Integer amount;
    private Integer totalCount;
    private Integer specCount;
    private Integer type;
    /**
     * Unlike the other counts, onOrder is a primitive int and reads 0 when never set.
     */
    private int onOrder;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public Double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(Double sellPrice) {
        this.sellPrice = sellPrice;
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
}
