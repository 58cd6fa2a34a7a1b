/*
 * Holds the data shown after an order is confirmed, inside resInfo. That data covers the order
 * code and id, store name, store user id and mobile, payable fee and way, a payment image, and
 * several dates. createDate, currentDate and remindDate are Date objects, while expiredDate is
 * plain text.
 */
package com.belviro.android.mall.entity.Orders;

import com.belviro.android.mall.entity.MallBaseData;

import java.util.Date;

/**
 * 订单确认成功界面实体类
 */

public class OrderConfirmInfo extends MallBaseData {//返回参数：订单编号、商铺名称

    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing OrderConfirmInfo instance.
     */
    public class ResInfo{

        private String code;

        private Date createDate;

        private Date currentDate;

        /**
         * Boxed Integer, so it stays null until set; unboxing a null value into an int throws
         * NullPointerException.
         */
        private Integer orderId;

        private Date remindDate;

        private String storeName;

        /**
         * A binary Double cannot hold many decimal amounts exactly; for example, 0.1 + 0.2 gives
         * 0.30000000000000004. Rounding is therefore needed before the value is shown.
         */
        private Double payableFee;

        public String getPayImage() {
            return payImage;
        }

        public void setPayImage(String payImage) {
            this.payImage = payImage;
        }

        private String payImage;

        public String getExpiredDate() {
            return expiredDate;
        }

        public void setExpiredDate(String expiredDate) {
            this.expiredDate = expiredDate;
        }

        /**
         * Kept as text, unlike the Date fields above, so it must be parsed before it can be
         * compared with createDate or currentDate.
         */
        private String expiredDate;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public Date getCreateDate() {
            return createDate;
        }

        public void setCreateDate(Date createDate) {
            this.createDate = createDate;
        }

        public Date getCurrentDate() {
            return currentDate;
        }

        public void setCurrentDate(Date currentDate) {
            this.currentDate = currentDate;
        }

        public Integer getOrderId() {
            return orderId;
        }

        public void setOrderId(Integer orderId) {
            this.orderId = orderId;
        }

        public Date getRemindDate() {
            return remindDate;
        }

        public void setRemindDate(Date remindDate) {
            this.remindDate = remindDate;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public Double getPayableFee() {
            return payableFee;
        }

        public void setPayableFee(Double payableFee) {
            this.payableFee = payableFee;
        }

        public String getPayableWay() {
            return payableWay;
        }

        public void setPayableWay(String payableWay) {
            this.payableWay = payableWay;
        }

        private String payableWay;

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
         * These are strings, so no number format is enforced; a mobile number keeps any leading
         * zeros or plus sign.
         */
        private String storeUserId;

        private String storeMobile;

    }
}
