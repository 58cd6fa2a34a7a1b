/*
 * Response wrapper that adds a SortRelations payload, held in resInfo, to the fields it inherits
 * from MallBaseData.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class AddChildSortEntity extends MallBaseData {

    private SortRelations resInfo;

    public SortRelations getResInfo() {
        return resInfo;
    }

    public void setResInfo(SortRelations resInfo) {
        this.resInfo = resInfo;
    }

}
