/*
 * Ties one SellerComment to an OrderItem, along with a source name and paging fields. Each getter
 * returns the stored value: null for unset objects and 0 for unset ints.
 */
package com.belviro.android.seller.entity;

public class JudgeEntity {

    /**
     * comment and orderItem are separate references that nothing here links together, so either
     * one may be null while the other is set.
     */
    private SellerComment comment;
    /**
     * The paging fields have the same shape as those in OrderItem and CommentStatistics. They are
     * stored without checks, so nextPageNo may exceed totalPages.
     */
    private int firstIndex;
    private int firstPageNo;
    private int id;
    private int lastPageNo;
    private int nextPageNo;
    private OrderItem orderItem;
    private int previousPageNo;
    private String sourcesName;
    private int totalPages;

    public SellerComment getComment() {
        return comment;
    }

    public void setComment(SellerComment comment) {
        this.comment = comment;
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

    public OrderItem getOrderItem() {
        return orderItem;
    }

    public void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }

    public int getPreviousPageNo() {
        return previousPageNo;
    }

    public void setPreviousPageNo(int previousPageNo) {
        this.previousPageNo = previousPageNo;
    }

    public String getSourcesName() {
        return sourcesName;
    }

    public void setSourcesName(String sourcesName) {
        this.sourcesName = sourcesName;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
