/*
 * Holds one category as a layer code, display text and image. It is Serializable, so it can be
 * placed in an Intent or Bundle.
 */
package com.belviro.android.mall.entity;

import java.io.Serializable;

/**
 * A first-level category of the Market tab.
 */
public class CategoryGoods implements Serializable {
    /**
     * Plain String with no equals override, so two instances with the same layer are still
     * different objects.
     */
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
