/*
 * Carries a MallBaseData reply whose ResInfo payload lists OrderInfo entries, each pairing a
 * ShowsItem order with its store name, next to one totalPrice for the whole set. ResInfo,
 * OrderInfo and the ShowsItem they hold also implement Serializable.
 */
package com.belviro.android.mall.entity.Orders;

import com.belviro.android.mall.entity.MallBaseData;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of an order resubmit: the orders still to pay.
 */
public class OrderPayEntity extends MallBaseData implements Serializable {
    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    public static class ResInfo implements Serializable {
        private List<OrderInfo> orderInfo;
        /**
         * One Double covers the whole list rather than each entry. Nothing here recomputes it from
         * the orders, so it is only as current as the value that was set, and it is null until
         * then.
         */
        private Double totalPrice;

        public List<OrderInfo> getOrderInfo() {
            return orderInfo;
        }

        public void setOrderInfo(List<OrderInfo> orderInfo) {
            this.orderInfo = orderInfo;
        }

        public Double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(Double totalPrice) {
            this.totalPrice = totalPrice;
        }
    }

    /**
     * One unpaid order with the name of its store.
     */
    public static class OrderInfo implements Serializable {
        private ShowsItem order;
        /**
         * The store name is held beside the order rather than read from it, even though ShowsItem
         * has its own storeName field; the two are set independently.
         */
        private String storeName;

        public ShowsItem getOrder() {
            return order;
        }

        public void setOrder(ShowsItem order) {
            this.order = order;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }
    }
}
