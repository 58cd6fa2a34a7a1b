/*
 * One page of recommend/promotion rows; like BrandResInfo it declares its own pageNo and
 * isLastPage instead of extending PageResInfo, and has no pageSize.
 */
package com.belviro.android.seller.entity.RecommendPromotion;

import java.util.List;

/**
 * businessRecommend/promotionInfo 的商品列表。
 */
public class RecProresInfo {

    /**
     * Null until set, with no empty default.
     */
    private List<RecProData> list;
    private int pageNo;
    private int isLastPage;

    public List<RecProData> getList() {
        return list;
    }

    public void setList(List<RecProData> list) {
        this.list = list;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getIsLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(int isLastPage) {
        this.isLastPage = isLastPage;
    }
}
