/*
 * Plain holder of comment totals for one product and store: counts and rates for good, medium and
 * poor comments, plus paging fields. Each getter returns the value last set, or 0 and 0.0 for
 * anything never set. Nothing here derives one value from another.
 */
package com.belviro.android.seller.entity;

public class CommentStatistics {
    /**
     * id, productId and storeId are ints, so an unset id reads as 0 rather than as absent.
     */
    private int id;
    private int productId;
    private int storeId;
    /**
     * The paging fields are stored as given. No method checks that firstPageNo, previousPageNo,
     * nextPageNo and lastPageNo stay in order or within totalPages.
     */
    private int totalPages;
    private int firstIndex;
    private int previousPageNo;
    private int firstPageNo;
    private int lastPageNo;
    private int nextPageNo;
    private int goodCount;
    private int mediumCount;
    private int poorCount;
    /**
     * The rates are stored apart from the counts, so goodRate is not recomputed when goodCount
     * changes. For example, setting goodCount to 8 leaves goodRate at whatever it held before.
     */
    private double goodRate;
    private double mediumRate;
    private double poorRate;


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

    public int getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(int goodCount) {
        this.goodCount = goodCount;
    }

    public double getGoodRate() {
        return goodRate;
    }

    public void setGoodRate(double goodRate) {
        this.goodRate = goodRate;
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

    public int getMediumCount() {
        return mediumCount;
    }

    public void setMediumCount(int mediumCount) {
        this.mediumCount = mediumCount;
    }

    public int getNextPageNo() {
        return nextPageNo;
    }

    public void setNextPageNo(int nextPageNo) {
        this.nextPageNo = nextPageNo;
    }

    public int getPoorCount() {
        return poorCount;
    }

    public void setPoorCount(int poorCount) {
        this.poorCount = poorCount;
    }

    public double getPoorRate() {
        return poorRate;
    }

    public void setPoorRate(double poorRate) {
        this.poorRate = poorRate;
    }

    public int getPreviousPageNo() {
        return previousPageNo;
    }

    public void setPreviousPageNo(int previousPageNo) {
        this.previousPageNo = previousPageNo;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public double getMediumRate() {
        return mediumRate;
    }

    public void setMediumRate(double mediumRate) {
        this.mediumRate = mediumRate;
    }
}
