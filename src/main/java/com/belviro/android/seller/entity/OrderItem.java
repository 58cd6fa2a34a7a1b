/*
 * Holds one order line: product id, code and name, parameters, sku, price and amount, a snapshot
 * image string, a comment status, and paging fields. Values are stored as set without validation.
 * Unset fields read as 0, 0.0 or null.
 */
package com.belviro.android.seller.entity;

public class OrderItem {

    /**
     * amount and productPrice are kept separate and no line total is computed, so a caller
     * multiplies them; for example, 3 items at 12.5 give 37.5.
     */
    private int amount;
    /**
     * commentStatus is a raw int whose values are not named in this class, so callers compare it
     * against the codes they expect.
     */
    private int commentStatus;
    private int firstIndex;
    private int firstPageNo;
    /**
     * id and orderId are separate ints and both are 0 when unset.
     */
    private int id;
    private int lastPageNo;
    private int nextPageNo;
    private int orderId;
    private int previousPageNo;
    private String productCode;
    private int productId;
    private String productName;
    private String productParams;
    /**
     * productPrice is a double, so sums over many items can carry binary rounding error.
     */
    private double productPrice;
    private String sku;
    /**
     * snapshotImg is a string stored as given, and loading it is left to the caller.
     */
    private String snapshotImg;
    private int totalPages;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(int commentStatus) {
        this.commentStatus = commentStatus;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }

    public int getFirstPageNo() {
        return firstPageNo;
    }

    public void setFirstPageNo(int firstPageNo) {
        this.firstPageNo = firstPageNo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLastPageNo() {
        return lastPageNo;
    }

    public void setLastPageNo(int lastPageNo) {
        this.lastPageNo = lastPageNo;
    }

    public int getNextPageNo() {
        return nextPageNo;
    }

    public void setNextPageNo(int nextPageNo) {
        this.nextPageNo = nextPageNo;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getPreviousPageNo() {
        return previousPageNo;
    }

    public void setPreviousPageNo(int previousPageNo) {
        this.previousPageNo = previousPageNo;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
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

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getSnapshotImg() {
        return snapshotImg;
    }

    public void setSnapshotImg(String snapshotImg) {
        this.snapshotImg = snapshotImg;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
