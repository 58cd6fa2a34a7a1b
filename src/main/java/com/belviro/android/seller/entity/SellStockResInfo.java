package com.belviro.android.seller.entity;

import java.util.List;

/**
 * 分页的商品列表(product/getCateProList)：pageNo 当前页，isLastPage 为 -1 时表示已是最后一页。
 */
public class SellStockResInfo {

    private List<SockSaleEntity> list;
    private int pageNo;
    private int pageSize;
    private int isLastPage;
    private int totalCount;

    public List<SockSaleEntity> getList() {
        return list;
    }

    public void setList(List<SockSaleEntity> list) {
        this.list = list;
    }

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

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
