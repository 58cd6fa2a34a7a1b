/*
 * Holds one category entry's image, text and layer as three strings. The constructor sets all
 * three together and setters can change them later; no value is checked, so any of them may be
 * null or empty.
 */
package com.belviro.android.mall.entity.MarketCate;

/**
 * 分类
 */

public class AdapterChild {

    private String childImg;

    private String childText;

    private String layer;

    public AdapterChild(String childImg, String childText,String layer) {
        this.childImg = childImg;
        this.childText = childText;
        this.layer=layer;
    }



    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public String getChildImg() {
        return childImg;
    }

    public void setChildImg(String childImg) {
        this.childImg = childImg;
    }

    public String getChildText() {
        return childText;
    }

    public void setChildText(String childText) {
        this.childText = childText;
    }
}
