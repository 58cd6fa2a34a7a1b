/*
 * Maps the category-list reply. CategoryInfo adds nothing to CategoryGoods, so each entry has just
 * layer, text and image.
 */
package com.belviro.android.mall.entity;

import java.util.List;

/**
 * Reply of /productCategory/listCates: the first-level categories.
 */
public class CategoryList extends MallBaseData {
    private List<CategoryInfo> resInfo;

    public List<CategoryInfo> getResInfo() {
        return resInfo;
    }

    public void setResInfo(List<CategoryInfo> resInfo) {
        this.resInfo = resInfo;
    }

    public static class CategoryInfo extends CategoryGoods {
    }
}
