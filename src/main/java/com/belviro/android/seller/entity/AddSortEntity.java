/*
 * Wrapper that pairs the MallBaseData fields with one SortResInfo payload held in resInfo.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class AddSortEntity extends MallBaseData {

    private SortResInfo resInfo;

    public SortResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(SortResInfo resInfo) {
        this.resInfo = resInfo;
    }

}
