/*
 * Holds one address entry as String fields (recipient, mobile, address parts and owner userId)
 * plus paging fields, with plain accessors and no validation. It is Serializable. Equality and
 * hashing use id alone, so an edited copy with the same id still matches the original in lists,
 * sets and maps.
 */
package com.belviro.android.mall.entity;

import java.io.Serializable;

public class ReceiptEntityResInfo implements Serializable{
    private String address;
    /**
     * address, areaLayer and detailedAddress are separate fields. Nothing here joins them or keeps
     * them consistent with one another.
     */
    private String areaLayer;
    private String detailedAddress;
    /**
     * The paging fields live on each entry and are never read by this class.
     */
    private String firstIndex;
    private String firstPageNo;
    private String id;
    private String lastPageNo;
    private String mobile;
    private String nextPageNo;
    private String previousPageNo;
    private String recipient;
    private String totalPages;
    private String userId;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAreaLayer() {
        return areaLayer;
    }

    public void setAreaLayer(String areaLayer) {
        this.areaLayer = areaLayer;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNextPageNo() {
        return nextPageNo;
    }

    public void setNextPageNo(String nextPageNo) {
        this.nextPageNo = nextPageNo;
    }

    public String getPreviousPageNo() {
        return previousPageNo;
    }

    public void setPreviousPageNo(String previousPageNo) {
        this.previousPageNo = previousPageNo;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means a subclass instance never equals this type,
        // even with the same id.
        if (o == null || getClass() != o.getClass()) return false;

        ReceiptEntityResInfo that = (ReceiptEntityResInfo) o;

        // Ids "5" and "5" match whatever the recipient or address say. A null id matches only
        // another null id.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Kept in step with equals, and a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }
}
