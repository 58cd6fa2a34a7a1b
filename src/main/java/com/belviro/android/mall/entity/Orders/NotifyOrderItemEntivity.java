/*
 * Maps one product line of a notice to the xUtils table NotifyOrderItemEntivity. Unlike the notice
 * table, orderId has no unique index here, so many rows may share one orderId, and a notice's
 * lines are found by matching that orderId. The remaining columns hold amount, name, params, price
 * and snapshot image for the line.
 */
package com.belviro.android.mall.entity.Orders;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One product of a stored new-order notice, tied to it by orderId.
 */
@Table(name = "NotifyOrderItemEntivity")
public class NotifyOrderItemEntivity {
    @Column(name = "id", isId = true)
    private int id;
    /**
     * A plain int column that links back to a NotifyOrderEntivity row by value. No foreign key is
     * declared here, so the database does not require the matching notice row to exist.
     */
    @Column(name = "orderId")
    private int orderId;
    @Column(name = "amount")
    private Integer amount;
    @Column(name = "productName")
    private String productName;
    @Column(name = "productParams")
    private String productParams;
    /**
     * A boxed Double, so it is null when not stored, and unboxing it in arithmetic then throws
     * NullPointerException.
     */
    @Column(name = "productPrice")
    private Double productPrice;
    @Column(name = "snapshotImg")
    private String snapshotImg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductParams() {
        return productParams;
    }

    public void setProductParams(String productParams) {
        this.productParams = productParams;
    }

    public Double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(Double productPrice) {
        this.productPrice = productPrice;
    }

    public String getSnapshotImg() {
        return snapshotImg;
    }

    public void setSnapshotImg(String snapshotImg) {
        this.snapshotImg = snapshotImg;
    }
}
