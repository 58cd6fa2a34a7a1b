/*
 * Extends MallBaseData with resInfo typed as the nested ResInfo class of Orders.SearchStoreEntity,
 * which is imported directly.
 */
package com.belviro.android.mall.entity;

import com.belviro.android.mall.entity.Orders.SearchStoreEntity.ResInfo;

public class StoreList extends MallBaseData{

    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

}
