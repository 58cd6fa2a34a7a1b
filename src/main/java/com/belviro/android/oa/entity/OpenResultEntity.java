/*
 * Reply wrapper whose resInfo is typed directly as OAUser, so a successful result can be used as
 * the user without conversion.
 */
package com.belviro.android.oa.entity;

import com.belviro.android.mall.entity.MallBaseData;

/**
 * oaOffice/openOaOffice.do 的返回，开通成功时 resInfo 为新开通的 oa 用户。
 */
public class OpenResultEntity extends MallBaseData {

    private OAUser resInfo;

    public OAUser getResInfo() {
        return resInfo;
    }

    public void setResInfo(OAUser resInfo) {
        this.resInfo = resInfo;
    }
}
