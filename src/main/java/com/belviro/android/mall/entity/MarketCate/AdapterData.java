/*
 * Holds one row model for the category screen: a type string, display text, a layer code, and a
 * list of AdapterChild items that starts empty.
 */
package com.belviro.android.mall.entity.MarketCate;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the category screen: type "0" a title row, otherwise a row of children.
 */
public class AdapterData {
    /**
     * A string rather than a number, so test it with "0".equals(type) to stay safe when type is
     * null.
     */
    private String type;
    private String text;
    private String layer;
    /**
     * Starts as an empty ArrayList, so getChildrens is non-null until setChildrens is given null;
     * title rows can simply leave it empty.
     */
    private List<AdapterChild> childrens = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public List<AdapterChild> getChildrens() {
        return childrens;
    }

    public void setChildrens(List<AdapterChild> childrens) {
        this.childrens = childrens;
    }
}
