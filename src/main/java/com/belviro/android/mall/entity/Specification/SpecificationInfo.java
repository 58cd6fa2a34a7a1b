/*
 * Carries the spec choices and the per-combination rows as plain fields: the current colour and
 * size, the ColorNames, SizeNames and Values lists, specSku, type and stock. Getters hand back the
 * stored list references and setters keep the ones passed in, so a change made through either side
 * shows up in both.
 */
package com.belviro.android.mall.entity.Specification;

import java.io.Serializable;
import java.util.List;

/**
 * Spec reply of /productSpec/spec for the list quick-add popup.
 */
public class SpecificationInfo implements Serializable {
    private String color;
    private String size;
    private List<ColorNames> colorNames;
    private List<SizeNames> sizeNames;
    private List<Values> values;
    private String specSku;
    /**
     * type and stock are boxed, so they stay null when never set, and unboxing either into an int
     * throws NullPointerException; check for null before using them.
     */
    private Integer type;
    private Integer stock;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public List<ColorNames> getColorNames() {
        return colorNames;
    }

    public void setColorNames(List<ColorNames> colorNames) {
        this.colorNames = colorNames;
    }

    public List<SizeNames> getSizeNames() {
        return sizeNames;
    }

    public void setSizeNames(List<SizeNames> sizeNames) {
        this.sizeNames = sizeNames;
    }

    public List<Values> getValues() {
        return values;
    }

    public void setValues(List<Values> values) {
        this.values = values;
    }

    public String getSpecSku() {
        return specSku;
    }

    public void setSpecSku(String specSku) {
        this.specSku = specSku;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }
}
