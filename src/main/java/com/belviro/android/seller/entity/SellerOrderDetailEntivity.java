/*
 * Models the seller-side order detail response as a tree of beans. The outer object holds a
 * ResInfo, which groups the order record (Orders), the recipient's contact data, the purchased
 * line items, coupon usage and several strings. All nested types are non-static inner classes, so
 * each instance is tied to an enclosing SellerOrderDetailEntivity, and code creating one must
 * write outer.new ResInfo() and so on. No method computes anything: totals, fees and prices are
 * stored as given and never checked against each other or against the items.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

import java.util.Date;
import java.util.List;

public class SellerOrderDetailEntivity extends MallBaseData {//卖家中心->订单管理->订单详情->resEntity
    /**
     * Null until set; every other part of the detail is reached through it, so a missing resInfo
     * means no order data at all.
     */
    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * Groups the order's parts; items may be null or empty, and no part is required to be present
     * alongside another.
     */
    public class ResInfo {
        private Orders orders;
        /**
         * Contact data sits here rather than on Orders, so showing an order together with its
         * address needs both objects.
         */
        private ContactInfo ordersContactInfo;
        private List<Item> items;
        private Coupon coupon;
        /**
         * Kept apart from Orders.orderState and Orders.payableWay; nothing here keeps these
         * strings in step with those fields.
         */
        private String orderStateName;
        private String paymentWayValue;
        private String buyerName;

        public Coupon getCoupon() {
            return coupon;
        }

        public void setCoupon(Coupon coupon) {
            this.coupon = coupon;
        }

        public List<Item> getItems() {
            return items;
        }

        public void setItems(List<Item> items) {
            this.items = items;
        }

        public String getOrderStateName() {
            return orderStateName;
        }

        public void setOrderStateName(String orderStateName) {
            this.orderStateName = orderStateName;
        }

        public Orders getOrders() {
            return orders;
        }

        public void setOrders(Orders orders) {
            this.orders = orders;
        }

        public String getPaymentWayValue() {
            return paymentWayValue;
        }

        public void setPaymentWayValue(String paymentWayValue) {
            this.paymentWayValue = paymentWayValue;
        }


        public ContactInfo getOrdersContactInfo() {
            return ordersContactInfo;
        }

        public void setOrdersContactInfo(ContactInfo ordersContactInfo) {
            this.ordersContactInfo = ordersContactInfo;
        }

        public String getBuyerName() {
            return buyerName;
        }

        public void setBuyerName(String buyerName) {
            this.buyerName = buyerName;
        }



    }

    /**
     * Coupon usage for the order; isUsed is false and usePrice 0.0 until set, so an unused coupon
     * and a missing one read the same.
     */
    public class Coupon {
        private boolean isUsed;
        private double usePrice;

        public boolean isUsed() {
            return isUsed;
        }

        public void setIsUsed(boolean used) {
            isUsed = used;
        }

        public double getUsePrice() {
            return usePrice;
        }

        public void setUsePrice(double usePrice) {
            this.usePrice = usePrice;
        }
    }

    /**
     * One purchased line. No line total is stored, so a caller wanting one multiplies: amount 3 at
     * productPrice 12.5 gives 37.5.
     */
    public class Item {
        private int amount;
        private String productName;
        private double productPrice;
        private String snapshotImg;

        /**
         * Kept as one raw string; nothing in this class splits it into name and value pairs, so
         * any reader must parse the | and : separators itself.
         */
        private String productParams;  //格式形如：颜色:绿色|原材料:不锈钢
        private String productCode;

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }


        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public double getProductPrice() {
            return productPrice;
        }

        public void setProductPrice(double productPrice) {
            this.productPrice = productPrice;
        }

        public String getSnapshotImg() {
            return snapshotImg;
        }

        public void setSnapshotImg(String snapshotImg) {
            this.snapshotImg = snapshotImg;
        }

        public String getProductCode() {
            return productCode;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public String getProductParams() {
            return productParams;
        }

        public void setProductParams(String productParams) {
            this.productParams = productParams;
        }
    }

    /**
     * Order record with money amounts as doubles; productPrice, deliverFee, totalPrice and
     * payableFee are stored independently, and no sum such as product plus delivery is enforced
     * here.
     */
    public class Orders {
        /**
         * Order number held as a long, so values beyond int range fit.
         */
        private long code;
        private String account;
        private String payOrderImage;
        /**
         * Both Date fields are passed in and out by reference without copying, so changing the
         * returned Date changes this order as well.
         */
        private Date createDate;
        private String payableWay;
        private Date payableDate;
        private double payableFee;
        private double productPrice;
        private double deliverFee;
        private double totalPrice;
        private String notices;
        private String orderState;

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public long getCode() {
            return code;
        }

        public void setCode(long code) {
            this.code = code;
        }

        public Date getCreateDate() {
            return createDate;
        }

        public void setCreateDate(Date createDate) {
            this.createDate = createDate;
        }

        public double getDeliverFee() {
            return deliverFee;
        }

        public void setDeliverFee(double deliverFee) {
            this.deliverFee = deliverFee;
        }

        public String getNotices() {
            return notices;
        }

        public void setNotices(String notices) {
            this.notices = notices;
        }

        public String getOrderState() {
            return orderState;
        }

        public void setOrderState(String orderState) {
            this.orderState = orderState;
        }

        public String getPayOrderImage() {
            return payOrderImage;
        }

        public void setPayOrderImage(String payOrderImage) {
            this.payOrderImage = payOrderImage;
        }

        public Date getPayableDate() {
            return payableDate;
        }

        public void setPayableDate(Date payableDate) {
            this.payableDate = payableDate;
        }

        public double getPayableFee() {
            return payableFee;
        }

        public void setPayableFee(double payableFee) {
            this.payableFee = payableFee;
        }

        public String getPayableWay() {
            return payableWay;
        }

        public void setPayableWay(String payableWay) {
            this.payableWay = payableWay;
        }

        public double getProductPrice() {
            return productPrice;
        }

        public void setProductPrice(double productPrice) {
            this.productPrice = productPrice;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }


    }

    /**
     * Recipient contact for the order; all three strings are null until set and are not validated
     * or formatted.
     */
    public class ContactInfo {
        private String address;
        private String recipients;
        private String mobile;


        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getRecipients() {
            return recipients;
        }

        public void setRecipients(String recipients) {
            this.recipients = recipients;
        }
    }

}
