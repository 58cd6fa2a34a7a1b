/*
 * Extends MallBaseData with a List of StoreEntity in resInfo. The field is public, so it is also
 * reachable without the accessors.
 */
package com.belviro.android.mall.entity;

import java.util.List;

public class NearStoreList extends MallBaseData {
   public List<StoreEntity> resInfo;

    public List<StoreEntity> getResInfo() {
        return resInfo;
    }

    public void setResInfo(List<StoreEntity> resInfo) {
        this.resInfo = resInfo;
    }
}
