/*
 * Response wrapper whose resInfo is a list of CollectionsShopEntity items; the field has package
 * access as well as its getter and setter.
 */
package com.belviro.android.mall.entity;

import java.util.List;

public class CollectionsShop extends MallBaseData {
    List<CollectionsShopEntity> resInfo;

    public List<CollectionsShopEntity> getResInfo() {
        return resInfo;
    }

    public void setResInfo(List<CollectionsShopEntity> resInfo) {
        this.resInfo = resInfo;
    }
}
