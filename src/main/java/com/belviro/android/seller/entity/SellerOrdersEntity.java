/*
 * Wraps one page of seller orders: the response object extends MallBaseData and adds resInfo,
 * which holds paging fields and a list of OrderEntity, each holding its Item rows. Readers walk
 * resInfo, then list, then items, and each step can be null because none of them has a default.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

import java.util.Date;
import java.util.List;

/**
 * 卖家订单分页列表(orders/getOrdersListByState、orders/searchOrders)的返回。
 * isLastPage 为 -1 表示已是最后一页。
 */
public class SellerOrdersEntity extends MallBaseData {

    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * Paging comes from PageResInfo, so the -1 last-page rule and the 0 default of an unset
     * isLastPage apply here too.
     */
    public static class ResInfo extends PageResInfo {
        private List<OrderEntity> list;

        public List<OrderEntity> getList() {
            return list;
        }

        public void setList(List<OrderEntity> list) {
            this.list = list;
        }
    }

    /**
     * 一个订单。orderState 为状态名，如 WAITCONFIRM、DELIVERED、GOODSARRIVE（见 SellerOrderFragment）。
     */
    public static class OrderEntity {
        private int orderId;
        private String orderCode;
        /**
         * Held as the state name text rather than as a number.
         */
        private String orderState;
        /**
         * A java.util.Date, unlike the String dates in RecProData, Coupon and
         * SellwishDetailEntity, so whatever fills this object must turn the server value into a
         * Date.
         */
        private Date createDate;
        private String account;
        private double totalPrice;
        /**
         * Null until set; each Item carries the per-line fields inherited from OrderItem.
         */
        private List<Item> items;

        public int getOrderId() {
            return orderId;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getOrderState() {
            return orderState;
        }

        public void setOrderState(String orderState) {
            this.orderState = orderState;
        }

        public Date getCreateDate() {
            return createDate;
        }

        public void setCreateDate(Date createDate) {
            this.createDate = createDate;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public List<Item> getItems() {
            return items;
        }

        public void setItems(List<Item> items) {
            this.items = items;
        }
    }

    /**
     * 订单中的一件商品，字段同订单项 OrderItem（名称、规格、单价、数量、快照图等）。
     */
    public static class Item extends OrderItem {
    }
}
