/*
 * Collects the values sent when an order is submitted: a notice, the payment way, the delivery fee
 * and the store id as strings, an optional coupon id, and the ids of the cart entries being
 * bought.
 */
package com.belviro.android.mall.entity.Orders;

import java.util.List;

/**
 * 提交订单
 */

public class CommitOrderEntity {

    private  String notice;

    private  String payableWay;

    private  String deliverFee;

    private  String storeId;

    /**
     * A boxed Integer, so it stays null until it is set rather than defaulting to 0 the way an int
     * would.
     */
    private Integer couponId;

    /**
     * The list is kept by reference, so later changes the caller makes to it show through
     * getBuycartIds.
     */
    private List<Integer> buycartIds;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getPayableWay() {
        return payableWay;
    }

    public void setPayableWay(String payableWay) {
        this.payableWay = payableWay;
    }

    public String getDeliverFee() {
        return deliverFee;
    }

    public void setDeliverFee(String deliverFee) {
        this.deliverFee = deliverFee;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public Integer getCouponId() {
        return couponId;
    }

    public void setCouponId(Integer couponId) {
        this.couponId = couponId;
    }

    public List<Integer> getBuycartIds() {
        return buycartIds;
    }

    public void setBuycartIds(List<Integer> buycartIds) {
        this.buycartIds = buycartIds;
    }
}
