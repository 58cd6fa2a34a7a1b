package com.belviro.android.seller.entity;

import java.util.List;

/**
 * 求购分页列表(infoBuy/seachInfoBuy)，isLastPage 为 -1 表示最后一页。
 */
public class WishResInfo {

    private List<SellwishDetailEntity> list;
    private int pageNo;
    private int pageSize;
    private int isLastPage;

    public List<SellwishDetailEntity> getList() {
        return list;
    }

    public void setList(List<SellwishDetailEntity> list) {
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
}
