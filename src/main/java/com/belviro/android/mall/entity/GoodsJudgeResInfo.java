/*
 * One page of a product's reviews: the page number, a pageFlag, the review items in list, the
 * total comment count and a good-review rate. Every field is a plain value with a getter and
 * setter, with no validation or derived values.
 */
package com.belviro.android.mall.entity;

import java.util.List;

public class GoodsJudgeResInfo {
    private int currentPageNo;
    private int pageFlag;
    /**
     * Kept as a String, unlike the numeric page fields, so a caller must parse it before doing any
     * arithmetic with it.
     */
    private String commentCount;
    private List<GoodsJudgeDetailEntity> list;
    /**
     * A primitive float, so it defaults to 0 when the response has no rate, which looks the same
     * as a real 0.
     */
    private float goodRate;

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

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public List<GoodsJudgeDetailEntity> getList() {
        return list;
    }

    public void setList(List<GoodsJudgeDetailEntity> list) {
        this.list = list;
    }

    public float getGoodRate() {
        return goodRate;
    }

    public void setGoodRate(float goodRate) {
        this.goodRate = goodRate;
    }
}
