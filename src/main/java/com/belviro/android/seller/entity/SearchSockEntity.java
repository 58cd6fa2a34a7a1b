/*
 * Pairs the MallBaseData fields with a single SearchSockResInfo payload held in resInfo, which is
 * null until set.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class SearchSockEntity extends MallBaseData {
    private SearchSockResInfo resInfo;

    public SearchSockResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(SearchSockResInfo resInfo) {
        this.resInfo = resInfo;
    }
}
