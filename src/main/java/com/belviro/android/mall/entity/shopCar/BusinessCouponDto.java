/*
 * Carries a coupon's id, useCondition, usePrice, start and end dates, state and isUsed flag. The
 * dates are kept as strings, so any parsing falls to callers.
 */
package com.belviro.android.mall.entity.shopCar;

import java.util.Date;

/**
 * A store coupon of /businessCoupon/buycartCouponList; state 2 is used up.
 */
public class BusinessCouponDto {
    private Integer id;
    private Double useCondition;
    private Double usePrice;
    private String startDate;
    private String endDate;
    /**
     * state and isUsed are separate fields that this class never reconciles; each is stored
     * exactly as set.
     */
    private Integer state;
    /**
     * This is a Boolean, so it can be null as well as true or false; an unchecked if (getIsUsed())
     * throws NullPointerException when it is null.
     */
    private Boolean isUsed;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Boolean getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(Boolean isUsed) {
        this.isUsed = isUsed;
    }
}
