/*
 * Adds the product rows and a count to the inherited paging fields; SearchSockResInfo extends it
 * unchanged, so any field added here also appears in search results.
 */
package com.belviro.android.seller.entity;

import java.util.List;

/**
 * 分页的商品列表(product/getCateProList)：pageNo 当前页，isLastPage 为 -1 时表示已是最后一页。
 */
public class SellStockResInfo extends PageResInfo {

    private List<SockSaleEntity> list;
    private int totalCount;

    public List<SockSaleEntity> getList() {
        return list;
    }

    public void setList(List<SockSaleEntity> list) {
        this.list = list;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
