package com.belviro.android.data.bean.chci;

import java.io.Serializable;

/**
 * The level chosen on one tab of the industry picker: the tab index, the layer code and the text.
 */
public class TagBean implements Serializable {

    private int index;
    private String layer;
    private String text;

    public TagBean() {
    }

    public TagBean(int index, String layer, String text) {
        this.index = index;
        this.layer = layer;
        this.text = text;
    }

    public static TagBean covert(int index, IndustryInterface industry) {
        return new TagBean(index, industry.getLayer(), industry.getText());
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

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
}
