/*
 * Wrapper that holds a list of SortResInfo items in resInfo on top of MallBaseData. The list is
 * null until set.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

import java.util.List;

public class AllCateListEntity extends MallBaseData {

    private List<SortResInfo> resInfo;

    public List<SortResInfo> getResInfo() {
        return resInfo;
    }

    public void setResInfo(List<SortResInfo> resInfo) {
        this.resInfo = resInfo;
    }

}
