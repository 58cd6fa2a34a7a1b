/*
 * Response model for the order confirmation step. The top-level ResInfo holds the order totals,
 * the stores whose goods are bought and the cross-border goods. Each Store carries its own goods,
 * coupons, payment methods and delivery fee. Every class here is Serializable so the whole object
 * can be passed in an Intent or Bundle. Nothing computes or checks the figures: totals, counts and
 * lists are stored exactly as set.
 */
package com.belviro.android.mall.entity;

import com.belviro.android.mall.entity.Orders.MyShopCarGoods;
import com.belviro.android.mall.entity.payment.PayWay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 确定订单实体类
 */
public class ConfirmOrderEntity extends MallBaseData implements Serializable {
    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * A non-static inner class, so each instance holds a hidden reference to its enclosing
     * ConfirmOrderEntity. Java serialization writes that outer object along with it, which works
     * here because the outer class is Serializable too.
     */
    public class ResInfo implements Serializable {
        private double canCouponPrice; //优惠券显示的最多抵用金额
        private List<Store> storeBuyCartDtos; // 商品列表
        /**
         * Kept apart from storeBuyCartDtos. The count in hasNotCodNum is set separately, and
         * nothing here keeps it equal to this list's size.
         */
        private List<MyShopCarGoods> noDeliver;// 跨境购
        private int hasNotCodNum; //跨境购商品的数量
        private double deliverPrice; //订单总共的配送费
        private double totalPrice; //订单总共的金额
        /**
         * All three amounts are stored as given; this class does not derive shouldPrice from
         * totalPrice, deliverPrice or canCouponPrice.
         */
        private double shouldPrice;//优惠券使用后 总共的金额


        public double getCanCouponPrice() {
            return canCouponPrice;
        }

        public void setCanCouponPrice(double canCouponPrice) {
            this.canCouponPrice = canCouponPrice;
        }

        public double getDeliverPrice() {
            return deliverPrice;
        }

        public void setDeliverPrice(double deliverPrice) {
            this.deliverPrice = deliverPrice;
        }

        public double getShouldPrice() {
            return shouldPrice;
        }

        public void setShouldPrice(double shouldPrice) {
            this.shouldPrice = shouldPrice;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public int getHasNotCodNum() {
            return hasNotCodNum;
        }

        public void setHasNotCodNum(int hasNotCodNum) {
            this.hasNotCodNum = hasNotCodNum;
        }

        public List<MyShopCarGoods> getNoDeliver() {
            return noDeliver;
        }

        public void setNoDeliver(List<MyShopCarGoods> noDeliver) {
            this.noDeliver = noDeliver;
        }

        public List<Store> getStoreBuyCartDtos() {
            return storeBuyCartDtos;
        }

        public void setStoreBuyCartDtos(List<Store> storeBuyCartDtos) {
            this.storeBuyCartDtos = storeBuyCartDtos;
        }
    }

    /**
     * Also a non-static inner class, so it needs an enclosing ConfirmOrderEntity instance to be
     * created, and serializing it also writes that outer object.
     */
    public class Store implements Serializable {
        private double deliverFee;//加入其它店铺所有商品的的总配送费
        private int storeId; //店铺id
        private int storeUserId; //店铺对应的用户id
        private String storeName; //店铺名称
        private String mobile; //	联系电话
        private List<MyShopCarGoods> buyCarts; //用户选中的购买车中的商品
        /**
         * Declared as the concrete ArrayList, so the setter only accepts an ArrayList, not any
         * List.
         */
        private ArrayList<Coupon> couponList;//商品对应的商户拥有的优惠券列表    不为空时，表示有可用的优惠券
        private List<PayWay> payManages; //可用支付方式列表


        public double getDeliverFee() {
            return deliverFee;
        }

        public void setDeliverFee(double deliverFee) {
            this.deliverFee = deliverFee;
        }

        public int getStoreId() {
            return storeId;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

        public int getStoreUserId() {
            return storeUserId;
        }

        public void setStoreUserId(int storeUserId) {
            this.storeUserId = storeUserId;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public List<MyShopCarGoods> getBuyCarts() {
            return buyCarts;
        }

        public void setBuyCarts(List<MyShopCarGoods> buyCarts) {
            this.buyCarts = buyCarts;
        }

        public ArrayList<Coupon> getCouponList() {
            return couponList;
        }

        public void setCouponList(ArrayList<Coupon> couponList) {
            this.couponList = couponList;
        }

        public List<PayWay> getPayManages() {
            return payManages;
        }

        public void setPayManages(List<PayWay> payManages) {
            this.payManages = payManages;
        }

    }
}
