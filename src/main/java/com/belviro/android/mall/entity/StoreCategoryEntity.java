/*
 * Holds one store category, with categoryName and categoryLayer as Strings and storeCateId,
 * storeId and visible as Integers, through plain accessors.
 */
package com.belviro.android.mall.entity;

public class StoreCategoryEntity  {
    private String categoryLayer;
    private String categoryName;
    /**
     * The three Integer fields are boxed and null when unset. Unboxing a null one, as in an int
     * comparison or switch, throws NullPointerException.
     */
    private Integer storeCateId;
    private Integer storeId;
    private Integer visible;

    public String getCategoryLayer() {
        return categoryLayer;
    }

    public void setCategoryLayer(String categoryLayer) {
        this.categoryLayer = categoryLayer;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Integer getStoreCateId() {
        return storeCateId;
    }

    public void setStoreCateId(Integer storeCateId) {
        this.storeCateId = storeCateId;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public Integer getVisible() {
        return visible;
    }

    public void setVisible(Integer visible) {
        this.visible = visible;
    }
}
