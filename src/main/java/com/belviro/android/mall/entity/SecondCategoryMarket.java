/*
 * Extends MallBaseData with a List of SecondCategory in resInfo, stored and returned by reference.
 */
package com.belviro.android.mall.entity;

import java.util.List;

public class SecondCategoryMarket extends MallBaseData {
    private List<SecondCategory> resInfo;

    public List<SecondCategory> getResInfo() {
        return resInfo;
    }

    public void setResInfo(List<SecondCategory> resInfo) {
        this.resInfo = resInfo;
    }
}
