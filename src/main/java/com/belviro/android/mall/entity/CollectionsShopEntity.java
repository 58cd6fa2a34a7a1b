/*
 * Holds one collected store: id, name, image, address, start and end dates kept as strings, a
 * credibility rate, and a select flag. It is Serializable so it can travel in an Intent or Bundle.
 */
package com.belviro.android.mall.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * One collected store.
 */
public class CollectionsShopEntity implements Serializable {
    /**
     * Primitive, so an id missing from the data reads as 0 rather than null.
     */
    private int id;
    private String storeName;
    private String storeImage;
    private String address;
    /**
     * Dates are plain strings and are never parsed here, so their format is whatever the source
     * supplies.
     */
    private String startDate;
    private String endDate;
    /**
     * Primitive double, so a missing rate reads as 0.0 and cannot be told apart from a real zero.
     */
    private double credibilityRate;
    /**
     * Starts false on every new instance, because boolean fields default to false.
     */
    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreImage() {
        return storeImage;
    }

    public void setStoreImage(String storeImage) {
        this.storeImage = storeImage;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public double getCredibilityRate() {
        return credibilityRate;
    }

    public void setCredibilityRate(double credibilityRate) {
        this.credibilityRate = credibilityRate;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
