/*
 * Holds a store coupon's id, useCondition and usePrice. Unlike BusinessCouponDto it is not
 * Serializable and has no dates or state.
 */
package com.belviro.android.mall.entity.shopCar;

/**
 * A coupon a store offers, shown on the cart store row.
 */
public class BusinessCoupon {
    private Integer id;
    /**
     * These amounts are boxed, so both read null when absent.
     */
    private Double useCondition;
    private Double usePrice;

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
}
