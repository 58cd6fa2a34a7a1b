/*
 * Holds one order's detail inside resInfo. That covers the coupon, the product lines as
 * ShowsProductItem, the order summary as a ShowsItem, and an OrderContentInfo. It also holds the
 * display strings for order state, payment state and payment way, a useCondition amount, and the
 * store's user id and mobile.
 */
package com.belviro.android.mall.entity.Orders;

import com.belviro.android.mall.entity.Coupon;
import com.belviro.android.mall.entity.MallBaseData;

import java.util.List;

/**
 * 我的-订单显示界面-订单详情
 */

public class OrderDetailEntity extends MallBaseData {

    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing OrderDetailEntity.
     */
    public class ResInfo{

        private Coupon coupon;

        /**
         * Stored and returned by reference, and null until set.
         */
        private List<ShowsProductItem> items;

        public Coupon getCoupon() {
            return coupon;
        }

        public void setCoupon(Coupon coupon) {
            this.coupon = coupon;
        }

        public List<ShowsProductItem> getItems() {
            return items;
        }

        public void setItems(List<ShowsProductItem> items) {
            this.items = items;
        }

        public ShowsItem getOrders() {
            return orders;
        }

        public void setOrders(ShowsItem orders) {
            this.orders = orders;
        }

        public OrderContentInfo getOrdersContactInfo() {
            return ordersContactInfo;
        }

        public void setOrdersContactInfo(OrderContentInfo ordersContactInfo) {
            this.ordersContactInfo = ordersContactInfo;
        }

        public String getOrderStateName() {
            return orderStateName;
        }

        public void setOrderStateName(String orderStateName) {
            this.orderStateName = orderStateName;
        }

        public String getPayableStateValue() {
            return payableStateValue;
        }

        public void setPayableStateValue(String payableStateValue) {
            this.payableStateValue = payableStateValue;
        }

        public String getPaymentWayValue() {
            return paymentWayValue;
        }

        public void setPaymentWayValue(String paymentWayValue) {
            this.paymentWayValue = paymentWayValue;
        }

        public Double getUseCondition() {
            return useCondition;
        }

        public void setUseCondition(Double useCondition) {
            this.useCondition = useCondition;
        }

        /**
         * Uses the same ShowsItem type as the entries in OrderShowEntity's list, so a change to
         * that class affects both the list and the detail data.
         */
        private ShowsItem orders;

        private OrderContentInfo ordersContactInfo;

        /**
         * These three values are kept exactly as given; nothing here derives them from codes or
         * validates them.
         */
        private String orderStateName;

        private String payableStateValue;

        private String paymentWayValue;

        /**
         * A boxed Double, so it is null until set; unboxing it to a double while null throws
         * NullPointerException.
         */
        private Double useCondition;

        public String getStoreUserId() {
            return storeUserId;
        }

        public void setStoreUserId(String storeUserId) {
            this.storeUserId = storeUserId;
        }

        public String getStoreMobile() {
            return storeMobile;
        }

        public void setStoreMobile(String storeMobile) {
            this.storeMobile = storeMobile;
        }

        /**
         * Plain strings with no format checks.
         */
        private String storeUserId;

        private String storeMobile;

    }
}
