/*
 * Carries one page of GoodsListEntity items with the paging values pageFlag and currentPageNo. It
 * implements Serializable, so Java serialization of it also needs the list and its elements to be
 * serializable.
 */
package com.belviro.android.mall.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Goods summary of a Market category.
 */
public class MarketResInfoSummary implements Serializable {
    /**
     * Both int paging fields read 0 when never set, which cannot be told apart from an explicit 0.
     */
    private int pageFlag;
    private int currentPageNo;
    private List<GoodsListEntity> list;

    public int getPageFlag() {
        return pageFlag;
    }

    public void setPageFlag(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public void setCurrentPageNo(int currentPageNo) {
        this.currentPageNo = currentPageNo;
    }

    public List<GoodsListEntity> getList() {
        return list;
    }

    public void setList(List<GoodsListEntity> list) {
        this.list = list;
    }
}
