/*
 * Extends MallBaseData with resInfo typed as ArrayList of ProductInfo, so callers must pass an
 * ArrayList rather than any List.
 */
package com.belviro.android.mall.entity;

import java.util.ArrayList;

public class ProductList extends MallBaseData{
    private ArrayList<ProductInfo> resInfo;

    public ArrayList<ProductInfo> getResInfo() {
        return resInfo;
    }

    public void setResInfo(ArrayList<ProductInfo> resInfo) {
        this.resInfo = resInfo;
    }
}
