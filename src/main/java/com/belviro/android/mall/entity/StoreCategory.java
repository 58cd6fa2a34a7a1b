/*
 * Extends MallBaseData with a List of StoreCategoryEntity in resInfo, each entry a store category
 * with its ids and visible value.
 */
package com.belviro.android.mall.entity;

import java.util.List;

public class StoreCategory extends MallBaseData {
    private List<StoreCategoryEntity> resInfo;

    public List<StoreCategoryEntity> getResInfo() {
        return resInfo;
    }

    public void setResInfo(List<StoreCategoryEntity> resInfo) {
        this.resInfo = resInfo;
    }
}
