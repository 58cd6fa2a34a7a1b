/*
 * One page of goods: the page number, the GoodsEntity items on that page, and a pageFlag. The
 * numbers are boxed Integers, so a response that omits them leaves null, and unboxing that null
 * into an int throws NullPointerException.
 */
package com.belviro.android.mall.entity;

import java.util.List;

public class GoodsDataInfo {
    private Integer currentPageNo;
    private List<GoodsEntity> list;
    private Integer pageFlag;

    public Integer getCurrentPageNo() {
        return currentPageNo;
    }

    public void setCurrentPageNo(Integer currentPageNo) {
        this.currentPageNo = currentPageNo;
    }

    public List<GoodsEntity> getList() {
        return list;
    }

    public void setList(List<GoodsEntity> list) {
        this.list = list;
    }

    public Integer getPageFlag() {
        return pageFlag;
    }

    public void setPageFlag(Integer pageFlag) {
        this.pageFlag = pageFlag;
    }
}
