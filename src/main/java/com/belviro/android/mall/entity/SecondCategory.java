/*
 * Stores five String fields for one Market sub-category or filter entry (layer, text, image, col,
 * type) and implements Serializable. Because every field is a String, it serializes with no
 * further requirements.
 */
package com.belviro.android.mall.entity;

import java.io.Serializable;

/**
 * A sub-category (or a fixed filter) of the Market tab; col and type select the filters.
 */
public class SecondCategory implements Serializable {
    private String layer;
    private String text;
    private String image;
    /**
     * col and type are Strings here, unlike the Integer fields of the same names in ProDetail.
     * Comparing the two needs parsing or String.valueOf; for example, String.valueOf(3) equals
     * "3".
     */
    private String col;
    private String type;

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

    public String getCol() {
        return col;
    }

    public void setCol(String col) {
        this.col = col;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
