/*
 * Describes one order: its store, state, payment data, fees, dates and the list of
 * ShowsProductItem lines, plus a check flag kept on the object itself. It implements Serializable.
 * Its Strings, Dates and boxed numbers serialize directly, while the items list also needs
 * ShowsProductItem to be serializable.
 */
package com.belviro.android.mall.entity.Orders;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One order of the order lists and of the order detail.
 */
public class ShowsItem implements Serializable {
    private int id;
    /**
     * A boxed Long, so values beyond int range fit, and it is null until set.
     */
    private Long code;
    private Date createDate;
    private Integer storeId;
    private String storeName;
    private String storeMobile;
    private Integer storeUserId;
    private String notices;
    /**
     * orderState and payableWay are free Strings, and nothing in this class restricts them to a
     * known set of values.
     */
    private String orderState;
    private String payableWay;
    /**
     * deliverFee, payableFee and totalPrice are each set on their own; none is computed from the
     * others in this class. Each is null until set, so unboxing one in arithmetic throws
     * NullPointerException.
     */
    private Double deliverFee;
    private Double payableFee;
    private Double totalPrice;
    private List<ShowsProductItem> items;
    /**
     * A primitive boolean that starts false and changes only through setCheck; it is independent
     * of orderState.
     */
    private boolean check;
    private String payOrderImage;
    private String account;
    /**
     * payableDate and createDate are mutable java.util.Date objects, and their getters return the
     * stored instance, so changing the returned Date changes this order.
     */
    private Date payableDate;
    /**
     * userId is an Integer here, while ProDetail and NotifyOrderEntivity keep userId as a String,
     * so moving the value between them needs a conversion.
     */
    private Integer userId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreMobile() {
        return storeMobile;
    }

    public void setStoreMobile(String storeMobile) {
        this.storeMobile = storeMobile;
    }

    public Integer getStoreUserId() {
        return storeUserId;
    }

    public void setStoreUserId(Integer storeUserId) {
        this.storeUserId = storeUserId;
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

    public String getPayableWay() {
        return payableWay;
    }

    public void setPayableWay(String payableWay) {
        this.payableWay = payableWay;
    }

    public Double getDeliverFee() {
        return deliverFee;
    }

    public void setDeliverFee(Double deliverFee) {
        this.deliverFee = deliverFee;
    }

    public Double getPayableFee() {
        return payableFee;
    }

    public void setPayableFee(Double payableFee) {
        this.payableFee = payableFee;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public List<ShowsProductItem> getItems() {
        return items;
    }

    public void setItems(List<ShowsProductItem> items) {
        this.items = items;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getPayOrderImage() {
        return payOrderImage;
    }

    public void setPayOrderImage(String payOrderImage) {
        this.payOrderImage = payOrderImage;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Date getPayableDate() {
        return payableDate;
    }

    public void setPayableDate(Date payableDate) {
        this.payableDate = payableDate;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
