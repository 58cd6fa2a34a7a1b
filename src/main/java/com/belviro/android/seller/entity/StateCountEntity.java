/*
 * Pairs the MallBaseData fields with one StateCountResInfo payload in resInfo, which is null until
 * set.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class StateCountEntity extends MallBaseData {//用来存放订单状态统计的resEntity
    private StateCountResInfo resInfo;

    public StateCountResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(StateCountResInfo resInfo) {
        this.resInfo = resInfo;
    }
}
