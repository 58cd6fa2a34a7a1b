/*
 * Adds a list of UserInfoVoImp records to the result flag and validResult text inherited from
 * ScanCodeLoginEntity. The list stays null until set.
 */
package com.belviro.android.common.entity;

import com.belviro.android.hmt.entity.UserInfoVoImp;

import java.util.List;

public class ContactsList extends ScanCodeLoginEntity {

    private List<UserInfoVoImp> resultInfo;

    public List<UserInfoVoImp> getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(List<UserInfoVoImp> resultInfo) {
        this.resultInfo = resultInfo;
    }
}
