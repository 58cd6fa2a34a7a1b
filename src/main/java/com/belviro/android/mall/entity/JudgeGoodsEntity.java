/*
 * Holds one ordered goods line as plain String fields next to paging fields, with getters and
 * setters only. It is Serializable, so whole instances can go through Java serialization. Equality
 * and hashing look at id alone, so two instances with the same id match in sets and maps even when
 * every other field differs. equals and hashCode must keep using the same field.
 */
package com.belviro.android.mall.entity;

import java.io.Serializable;

public class JudgeGoodsEntity implements Serializable{
    /**
     * All values, amount and price included, are kept as raw Strings. No parsing or checking
     * happens here, so any numeric reading is left to the caller.
     */
    private String amount;
    private String commentStatus;
    /**
     * The paging fields (firstIndex, the page numbers and totalPages) sit on each item instance,
     * and this class never reads them itself.
     */
    private String firstIndex;
    private String firstPageNo;
    private String id;
    private String lastPageNo;
    private String nextPageNo;
    private String orderId;
    private String previousPageNo;
    private String productCode;
    private String productId;
    private String productName;
    private String productParams;
    private String productPrice;
    private String snapshotImg;
    private String totalPages;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(String commentStatus) {
        this.commentStatus = commentStatus;
    }

    public String getFirstIndex() {
        return firstIndex;
    }

    public void setFirstIndex(String firstIndex) {
        this.firstIndex = firstIndex;
    }

    public String getFirstPageNo() {
        return firstPageNo;
    }

    public void setFirstPageNo(String firstPageNo) {
        this.firstPageNo = firstPageNo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastPageNo() {
        return lastPageNo;
    }

    public void setLastPageNo(String lastPageNo) {
        this.lastPageNo = lastPageNo;
    }

    public String getNextPageNo() {
        return nextPageNo;
    }

    public void setNextPageNo(String nextPageNo) {
        this.nextPageNo = nextPageNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPreviousPageNo() {
        return previousPageNo;
    }

    public void setPreviousPageNo(String previousPageNo) {
        this.previousPageNo = previousPageNo;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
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

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getSnapshotImg() {
        return snapshotImg;
    }

    public void setSnapshotImg(String snapshotImg) {
        this.snapshotImg = snapshotImg;
    }

    public String getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means a subclass instance never equals a
        // JudgeGoodsEntity, even with the same id.
        if (o == null || getClass() != o.getClass()) return false;

        JudgeGoodsEntity that = (JudgeGoodsEntity) o;

        // Compares id only. Two instances with id "12" match whatever their productName or amount
        // say. Two null ids also count as equal, while one null and one non-null id do not.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Mirrors equals, so equal ids give equal hashes. Every instance with a null id hashes to
        // 0, so all of them land in one bucket.
        return id != null ? id.hashCode() : 0;
    }
}
