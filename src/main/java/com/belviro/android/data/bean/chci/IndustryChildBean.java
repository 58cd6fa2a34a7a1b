/*
 * Plain mutable bean of twelve properties: the node's text, layer code, id, image, path and
 * status, plus page-position values (first index, first, previous, next and last page numbers,
 * total pages). It can be built empty and filled through setters, or built in one call with every
 * value.
 */
package com.belviro.android.data.bean.chci;

/**
 * An industry node as the server lists it (IndustryRootBean adds the paging fields).
 */
public class IndustryChildBean {

    private String text;
    /**
     * Kept as a String, the same type IndustryInterface and TagBean use for layer, so the value
     * passes between them without conversion.
     */
    private String layer;
    private int firstIndex;
    private int firstPageNo;
    private int id;
    private String image;
    private int lastPageNo;
    private int nextPageNo;
    private String path;
    private int previousPageNo;
    private int status;
    private int totalPages;

    /**
     * Leaves every String null and every int 0 until the setters fill them.
     */
    public IndustryChildBean() {
    }

    /**
     * Arguments follow the declared field order; several are adjacent ints, so swapping two of
     * them, for example firstPageNo and lastPageNo, still compiles and silently stores wrong
     * values.
     */
    public IndustryChildBean(String text, String layer, int firstIndex, int firstPageNo, int id, String image,
                             int lastPageNo, int nextPageNo, String path, int previousPageNo, int status, int totalPages) {
        this.text = text;
        this.layer = layer;
        this.firstIndex = firstIndex;
        this.firstPageNo = firstPageNo;
        this.id = id;
        this.image = image;
        this.lastPageNo = lastPageNo;
        this.nextPageNo = nextPageNo;
        this.path = path;
        this.previousPageNo = previousPageNo;
        this.status = status;
        this.totalPages = totalPages;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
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

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
