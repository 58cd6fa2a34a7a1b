/*
 * One page of a category's product list: the page number, the GoodsListEntity items on that page,
 * and a pageFlag int. All three are set and read without any check.
 */
package com.belviro.android.mall.entity;

import java.util.List;

public class CateProductList {
    private int currentPageNo;
    private List<GoodsListEntity> list;
    /**
     * A primitive int, so a response that omits it leaves 0, which cannot be told apart from a
     * sent 0.
     */
    private int pageFlag;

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

    public int getPageFlag() {
        return pageFlag;
    }

    public void setPageFlag(int pageFlag) {
        this.pageFlag = pageFlag;
    }
}
