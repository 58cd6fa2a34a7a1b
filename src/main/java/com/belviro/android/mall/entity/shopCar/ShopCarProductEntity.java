/*
 * Holds one product row of the cart list, typed PRODUCT by its constructor, with the product data,
 * the store mobile and storeUserId, and a productStatus. getByServer builds rows from server data:
 * it copies a NewShopCarProduct field by field, sets the selection from enabled and attaches the
 * status the caller passes in. The id, the selection and the row type are inherited through
 * ShopCarFatherEntity.
 */
package com.belviro.android.mall.entity.shopCar;

import com.belviro.android.mall.enums.EnumProductStatus;
import com.belviro.android.mall.enums.EnumShopCarType;

/**
 * 购物车中的商品行。id 为购物车条目 id，父节点为所属店铺。
 */
public class ShopCarProductEntity extends ShopCarFatherEntity {
    private Integer productId;
    private String productName;
    private String productParams;
    private String image;
    private String unit;
    private Double sellPrice;
    private Double marketPrice;
    private Integer amount;
    private Integer totalCount;
    private Integer col;
    private Integer type;
    private String mobile;
    private Integer storeUserId;
    /**
     * This is kept apart from the server product data, since NewShopCarProduct has no status; only
     * the caller of getByServer or setProductStatus supplies it.
     */
    private EnumProductStatus productStatus;

    public ShopCarProductEntity() {
        // Every instance, including each one from getByServer, gets the PRODUCT row type here, so
        // callers need not set it.
        setShopCarType(EnumShopCarType.PRODUCT);
    }

    /**
     * 由服务器返回的购物车商品生成商品行，选中状态取服务器的 enabled。
     */
    public static ShopCarProductEntity getByServer(NewShopCarProduct product, EnumProductStatus productStatus) {
        // A null product fails with NullPointerException at the first getter call below;
        // productStatus may be null and is stored as it is.
        ShopCarProductEntity entity = new ShopCarProductEntity();
        // The cart entry id goes to the inherited id, while productId has its own field. For
        // example, a product with id 5 and productId 120 yields a row holding 5 as its id and 120
        // as its productId.
        entity.setId(product.getId());
        entity.setProductId(product.getProductId());
        entity.setProductName(product.getProductName());
        entity.setProductParams(product.getProductParams());
        entity.setImage(product.getImage());
        entity.setUnit(product.getUnit());
        entity.setSellPrice(product.getSellPrice());
        entity.setMarketPrice(product.getMarketPrice());
        entity.setAmount(product.getAmount());
        entity.setTotalCount(product.getTotalCount());
        entity.setCol(product.getCol());
        // mobile and storeUserId are not copied, because the product has no such fields, so they
        // remain null here until set separately.
        entity.setType(product.getType());
        entity.setIsSelected(product.isEnabled());
        entity.setProductStatus(productStatus);
        return entity;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Integer getStoreUserId() {
        return storeUserId;
    }

    public void setStoreUserId(Integer storeUserId) {
        this.storeUserId = storeUserId;
    }

    public EnumProductStatus getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(EnumProductStatus productStatus) {
        this.productStatus = productStatus;
    }
}
