/*
 * Holds one top-level category entry: its layer, text and image strings plus its list of
 * ProductCategory children. Each setter stores the given value as is and each getter hands back
 * that same reference, so changes made to the list from getChildCates() show up in this object.
 */
package com.belviro.android.mall.entity.MarketCate;

import java.util.List;

/**
 * A first-level category with its children.
 */
public class ProductCategoryDto {
    private String layer;
    private String text;
    private String image;
    /**
     * Null until setChildCates runs, so a fresh instance has no list to iterate.
     */
    private List<ProductCategory> childCates;

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<ProductCategory> getChildCates() {
        return childCates;
    }

    public void setChildCates(List<ProductCategory> childCates) {
        this.childCates = childCates;
    }
}
