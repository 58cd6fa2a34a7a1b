/*
 * Holds the three paging ints shared by the list responses, with no logic.
 */
package com.belviro.android.seller.entity;

/**
 * 分页列表的页码、每页条数和是否最后一页（isLastPage 为 -1 表示最后一页）；子类各自加上 list。
 */
public class PageResInfo {

    private int pageNo;
    private int pageSize;
    /**
     * Unset reads 0, which is not the -1 marker, so a response without this field looks as if more
     * pages follow.
     */
    private int isLastPage;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getIsLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(int isLastPage) {
        this.isLastPage = isLastPage;
    }
}
