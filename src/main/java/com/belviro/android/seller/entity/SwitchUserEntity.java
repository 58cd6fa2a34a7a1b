/*
 * Unlike its sibling wrappers, resInfo here is a plain String rather than a nested object, and it
 * is null until set.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class SwitchUserEntity extends MallBaseData {//切换用户特有
    private String resInfo;

    public String getResInfo() {
        return resInfo;
    }

    public void setResInfo(String resInfo) {
        this.resInfo = resInfo;
    }
}
