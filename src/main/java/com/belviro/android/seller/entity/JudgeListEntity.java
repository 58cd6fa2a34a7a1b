/*
 * Wrapper whose resInfo carries a JudgeListResInfo, alongside the fields inherited from
 * MallBaseData.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class JudgeListEntity extends MallBaseData {

    private JudgeListResInfo resInfo;

    public JudgeListResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(JudgeListResInfo resInfo) {
        this.resInfo = resInfo;
    }

}
