/*
 * Holds one entry of a first-level group's relations: the category's layer and name, the store and
 * store-category ids, a visibility flag and paging counters. The class only stores and returns
 * these values through getter and setter pairs. Nothing is computed or validated, so ints read 0
 * and strings read null until set.
 */
package com.belviro.android.seller.entity;

public class SortRelations {//一级菜单的relations(二级菜单的分组数据)
    private String categoryLayer;
    private String categoryName;
    private int firstIndex;
    private int firstPageNo;
    private int id;
    private int lastPageNo;
    private int nextPageNo;
    private int previousPageNo;
    /**
     * storeCateId and id are separate ints; which one identifies the entry for a given request is
     * decided by callers, not here.
     */
    private int storeCateId;
    private int storeId;
    private int totalPages;
    /**
     * Held as an int, so any value is accepted; 0 is also what an unset field reads.
     */
    private int visible;

    public String getCategoryLayer() {
        return categoryLayer;
    }

    public void setCategoryLayer(String categoryLayer) {
        this.categoryLayer = categoryLayer;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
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

    public int getPreviousPageNo() {
        return previousPageNo;
    }

    public void setPreviousPageNo(int previousPageNo) {
        this.previousPageNo = previousPageNo;
    }

    public int getStoreCateId() {
        return storeCateId;
    }

    public void setStoreCateId(int storeCateId) {
        this.storeCateId = storeCateId;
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

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }


}
