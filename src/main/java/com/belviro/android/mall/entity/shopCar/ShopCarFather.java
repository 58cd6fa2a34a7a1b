package com.belviro.android.mall.entity.shopCar;

/**
 * Base of the old cart rows: fatherType tells the row kind ("view" for deliverable goods).
 */
public class ShopCarFather {
    private String fatherType;
    private Integer productId;
    private Integer storeId;

    public String getFatherType() {
        return fatherType;
    }

    public void setFatherType(String fatherType) {
        this.fatherType = fatherType;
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
}
