/*
 * Extends MallBaseData with a List of CategoryGoods in resInfo, stored and returned by reference
 * without copying.
 */
package com.belviro.android.mall.entity;

import java.util.List;

public class ProductCategory extends MallBaseData {
    private List<CategoryGoods> resInfo;

    public List<CategoryGoods> getResInfo() {
        return resInfo;
    }

    public void setResInfo(List<CategoryGoods> resInfo) {
        this.resInfo = resInfo;
    }
}
