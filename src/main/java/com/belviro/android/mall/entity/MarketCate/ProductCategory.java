package com.belviro.android.mall.entity.MarketCate;

/**
 * A sub-category.
 */
public class ProductCategory {
    private String layer;
    private String text;
    private String image;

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
}
