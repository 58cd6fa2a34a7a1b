package com.belviro.android.data.bean.chci;

import java.io.Serializable;

/**
 * One industry node as the industry picker shows it (root and child nodes alike): its text and
 * layer code, whether it is the first level and whether it has no further level.
 */
public class IndustryInterface implements Serializable {

    private String text;
    private String layer;
    private boolean frist;
    public boolean isLast;

    public IndustryInterface() {
    }

    public IndustryInterface(String text, String layer) {
        this.text = text;
        this.layer = layer;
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

    public boolean isFrist() {
        return frist;
    }

    public void setFrist(boolean frist) {
        this.frist = frist;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }
}
