/*
 * Holds one page of WishDetailEntity items together with currentPageNo and pageFlag, through plain
 * accessors.
 */
package com.belviro.android.mall.entity;

import java.util.List;

public class WishListResInfo {
    /**
     * currentPageNo and pageFlag are primitive ints, so they read 0 until set. The list stays null
     * until setList runs and is stored by reference.
     */
    private int currentPageNo;
    private List<WishDetailEntity> list;
    private int pageFlag;

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public void setCurrentPageNo(int currentPageNo) {
        this.currentPageNo = currentPageNo;
    }

    public List<WishDetailEntity> getList() {
        return list;
    }

    public void setList(List<WishDetailEntity> list) {
        this.list = list;
    }

    public int getPageFlag() {
        return pageFlag;
    }

    public void setPageFlag(int pageFlag) {
        this.pageFlag = pageFlag;
    }
}
