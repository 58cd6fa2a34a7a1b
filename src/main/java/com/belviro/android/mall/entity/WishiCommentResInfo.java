/*
 * Holds one page of WishCommentDetail items together with a WishDetailEntity in infoBuy, plus
 * currentPageNo and pageFlag, through plain accessors.
 */
package com.belviro.android.mall.entity;

import java.util.List;

public class WishiCommentResInfo {
    /**
     * The two ints default to 0 and the two object fields to null until their setters run. The
     * list is kept by reference, so changes made by the caller show through.
     */
    private int currentPageNo;
    private WishDetailEntity infoBuy;
    private List<WishCommentDetail> list;
    private int pageFlag;

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public void setCurrentPageNo(int currentPageNo) {
        this.currentPageNo = currentPageNo;
    }

    public int getPageFlag() {
        return pageFlag;
    }

    public void setPageFlag(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    public WishDetailEntity getInfoBuy() {
        return infoBuy;
    }

    public void setInfoBuy(WishDetailEntity infoBuy) {
        this.infoBuy = infoBuy;
    }

    public List<WishCommentDetail> getList() {
        return list;
    }

    public void setList(List<WishCommentDetail> list) {
        this.list = list;
    }
}
