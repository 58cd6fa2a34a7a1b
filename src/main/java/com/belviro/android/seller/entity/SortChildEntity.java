/*
 * Wraps a list of second-level category entries as resInfo; the list is null until set and is
 * returned as the same reference.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

import java.util.List;

public class SortChildEntity extends MallBaseData {//二级分类回调的resEntity
    private List<SortChildResInfo> resInfo;

    public List<SortChildResInfo> getResInfo() {
        return resInfo;
    }

    public void setResInfo(List<SortChildResInfo> resInfo) {
        this.resInfo = resInfo;
    }
}
