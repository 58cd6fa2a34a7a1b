/*
 * One second-level category entry, carrying its id, name, image, layer and path plus a set of
 * paging counters. Each field has a plain getter and setter with no checks, so an int reads 0 and
 * a string reads null when not set. The paging numbers are stored side by side and never derived
 * from one another.
 */
package com.belviro.android.seller.entity;

public class SortChildResInfo {
    /**
     * firstIndex is independent of firstPageNo and totalPages here; nothing computes it from a
     * page number and a page size.
     */
    private int firstIndex;//显示的第一条的索引
    private int firstPageNo;//第一页
    private int id;
    private String image;//产品图片链接
    private int lastPageNo;//最后一页
    private String layer;//类别路径
    private int nextPageNo;//下一页
    private String path;//类别层级
    private int previousPageNo;//前一页
    /**
     * Integer status with no listed values; it is 0 when never set.
     */
    private int status;
    private String text;//类别名称
    private int totalPages;//总页数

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getLastPageNo() {
        return lastPageNo;
    }

    public void setLastPageNo(int lastPageNo) {
        this.lastPageNo = lastPageNo;
    }

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public int getNextPageNo() {
        return nextPageNo;
    }

    public void setNextPageNo(int nextPageNo) {
        this.nextPageNo = nextPageNo;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPreviousPageNo() {
        return previousPageNo;
    }

    public void setPreviousPageNo(int previousPageNo) {
        this.previousPageNo = previousPageNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
