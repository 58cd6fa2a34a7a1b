/*
 * Adds only the purchase-request list to the inherited paging fields; the list stays null until
 * set.
 */
package com.belviro.android.seller.entity;

import java.util.List;

/**
 * 求购分页列表(infoBuy/seachInfoBuy)，isLastPage 为 -1 表示最后一页。
 */
public class WishResInfo extends PageResInfo {

    private List<SellwishDetailEntity> list;

    public List<SellwishDetailEntity> getList() {
        return list;
    }

    public void setList(List<SellwishDetailEntity> list) {
        this.list = list;
    }
}
