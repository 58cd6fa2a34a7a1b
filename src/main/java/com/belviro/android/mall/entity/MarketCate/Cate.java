/*
 * Carries the list of product categories in resInfo, alongside whatever MallBaseData holds; the
 * list is stored and returned as the same reference.
 */
package com.belviro.android.mall.entity.MarketCate;

import com.belviro.android.mall.entity.MallBaseData;

import java.util.List;

public class Cate extends MallBaseData{//获得所有商品分类信息

    private List<ProductCategoryDto> resInfo;

    public List<ProductCategoryDto> getResInfo() {
        return resInfo;
    }

    public void setResInfo(List<ProductCategoryDto> resInfo) {
        this.resInfo = resInfo;
    }
}
