/*
 * Response wrapper whose resInfo is a plain list of ProDetail items on top of MallBaseData.
 */
package com.belviro.android.mall.entity;

import java.util.List;

public class GuessLikeEntity extends MallBaseData {
    private List<ProDetail> resInfo;

    public List<ProDetail> getResInfo() {
        return resInfo;
    }

    public void setResInfo(List<ProDetail> resInfo) {
        this.resInfo = resInfo;
    }
}
