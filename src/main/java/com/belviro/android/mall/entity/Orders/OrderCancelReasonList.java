/*
 * Holds the list of order-cancellation reasons in resInfo, plus one separately stored reason. Each
 * reason carries an id, the reason text and a firstIndex int.
 */
package com.belviro.android.mall.entity.Orders;

import com.belviro.android.mall.entity.MallBaseData;

import java.util.List;

/**
 * 我的-订单取消的原因
 */

public class OrderCancelReasonList extends MallBaseData {

    private List<OrderCancelReason> resInfo;

    public List<OrderCancelReason> getResInfo() {
        return resInfo;
    }

    public void setResInfo(List<OrderCancelReason> resInfo) {
        this.resInfo = resInfo;
    }

    private OrderCancelReason orderCancelReason;

    /**
     * Never returns null. When no reason is set, it builds a new empty one but does not store it,
     * so changes to that copy are lost.
     */
    public OrderCancelReason getOrderCancelReason() {
        return orderCancelReason != null ? orderCancelReason : new OrderCancelReason();
    }

    public void setOrderCancelReason(OrderCancelReason orderCancelReason) {
        this.orderCancelReason = orderCancelReason;
    }

    /**
     * This is a non-static inner class, so each instance needs an enclosing OrderCancelReasonList.
     */
    public class OrderCancelReason{

        private int firstIndex;

        private String reason;

        private int id;

        public int getFirstIndex() {
            return firstIndex;
        }

        public void setFirstIndex(int firstIndex) {
            this.firstIndex = firstIndex;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
