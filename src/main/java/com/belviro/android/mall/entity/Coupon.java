/*
 * Holds one store coupon: its owner ids, topic, the spending threshold useCondition and discount
 * usePrice, validity as both raw and formatted date strings, a state code and an isUsed flag. It
 * is Serializable so it can travel in an Intent or Bundle. All numbers are wrapper types, so
 * absent values stay null.
 */
package com.belviro.android.mall.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * A store coupon: buy for useCondition, save usePrice. state 1 can be claimed, 2 is used up.
 */
public class Coupon implements Serializable {
    /**
     * A wrapper type, so a missing id stays null; unboxing it or comparing it with == to an int
     * throws NullPointerException.
     */
    private Integer id;
    private Integer storeId;
    private String storeName;
    private Integer userId;
    private String topic;
    /**
     * Threshold and discount are both Double; check them for null before arithmetic, because
     * unboxing null throws NullPointerException.
     */
    private Double useCondition;
    private Double usePrice;
    private String startDate;
    private String endDate;
    /**
     * The formatted dates are stored separately from startDate and endDate, and nothing here
     * converts one into the other, so each pair must be set on its own.
     */
    private String formatStartDate;
    private String formatEndDate;
    /**
     * An Integer code; write state != null && state == 1 rather than a bare comparison, since
     * unboxing a null state throws.
     */
    private Integer state;
    /**
     * Primitive, so it is false unless set. The accessors are named getIsUsed and setIsUsed, after
     * the field itself.
     */
    private boolean isUsed;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public Double getUseCondition() {
        return useCondition;
    }

    public void setUseCondition(Double useCondition) {
        this.useCondition = useCondition;
    }

    public Double getUsePrice() {
        return usePrice;
    }

    public void setUsePrice(Double usePrice) {
        this.usePrice = usePrice;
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

    public String getFormatStartDate() {
        return formatStartDate;
    }

    public void setFormatStartDate(String formatStartDate) {
        this.formatStartDate = formatStartDate;
    }

    public String getFormatEndDate() {
        return formatEndDate;
    }

    public void setFormatEndDate(String formatEndDate) {
        this.formatEndDate = formatEndDate;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public boolean getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(boolean isUsed) {
        this.isUsed = isUsed;
    }
}
