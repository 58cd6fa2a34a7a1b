/*
 * Carries one store's id, name, image, address, label and credibilityRate for display; it only
 * stores what it is given.
 */
package com.belviro.android.mall.entity;

import java.io.Serializable;

/**
 * One store of the store lists (store list, search, nearby stores).
 */
public class StoreEntity implements Serializable {
    /**
     * This is a primitive int, so it reads 0 when never set.
     */
    private int id;
    private String storeName;
    private String storeImage;
    private String address;
    private String label;
    /**
     * This is a primitive double, so a store whose rate was never set reads 0.0 and cannot be told
     * apart from a real rate of zero.
     */
    private double credibilityRate;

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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getCredibilityRate() {
        return credibilityRate;
    }

    public void setCredibilityRate(double credibilityRate) {
        this.credibilityRate = credibilityRate;
    }
}
