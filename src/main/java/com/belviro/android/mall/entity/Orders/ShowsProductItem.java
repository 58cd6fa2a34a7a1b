/*
 * Describes one product line of an order. It records the order and product ids, the product's
 * code, name, parameters, price and snapshot image, the amount bought, a comment status and a sku.
 * Implementing Serializable lets instances be written and read back with Java serialization.
 */
package com.belviro.android.mall.entity.Orders;

import java.io.Serializable;

/**
 * 订单详情实体类附属
 */

public class ShowsProductItem implements Serializable {
    /**
     * Every numeric field here is a boxed type, so each stays null until set. Unboxing a null one
     * into a primitive throws NullPointerException.
     */
    private Integer orderId;
    private Integer productId;
    private String productCode;
    private String productName;
    private String productParams;
    /**
     * A binary Double cannot hold many decimal prices exactly; for example, 0.1 * 3 gives
     * 0.30000000000000004, so totals built from it need rounding before they are shown.
     */
    private Double productPrice;
    private String snapshotImg;
    private Integer amount;
    /**
     * An Integer code whose values are not defined here; it is null when the data did not provide
     * it.
     */
    private Integer commentStatus;
    private String sku;
    private Double payableFee;

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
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

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Integer getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(Integer commentStatus) {
        this.commentStatus = commentStatus;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }
}
