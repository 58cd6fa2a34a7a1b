/*
 * Wraps the first-level category list, each element a SortResInfo, in resInfo; the list stays null
 * until set.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

import java.util.List;

public class SortEntity extends MallBaseData {//一级分类回调的resEntity
    private List<SortResInfo> resInfo ;

    public List<SortResInfo> getResInfo() {
        return resInfo;
    }

    public void setResInfo(List<SortResInfo> resInfo) {
        this.resInfo = resInfo;
    }
}
