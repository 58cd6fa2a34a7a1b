/*
 * Extends MallBaseData with a List of MyShopCarGoods, a type imported from the Orders package. The
 * list is held in resInfo and passed in and out by reference.
 */
package com.belviro.android.mall.entity;

import com.belviro.android.mall.entity.Orders.MyShopCarGoods;

import java.util.List;

public class NodeliveGoods extends MallBaseData {

    private List<MyShopCarGoods> resInfo;

    public List<MyShopCarGoods> getResInfo() {
        return resInfo;
    }

    public void setResInfo(List<MyShopCarGoods> resInfo) {
        this.resInfo = resInfo;
    }
}
