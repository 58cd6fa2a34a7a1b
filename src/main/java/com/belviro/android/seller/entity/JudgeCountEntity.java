/*
 * Wrapper whose resInfo carries a JudgeCountResInfo with comment totals, next to the fields
 * inherited from MallBaseData.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class JudgeCountEntity extends MallBaseData {

    private JudgeCountResInfo resInfo;

    public JudgeCountResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(JudgeCountResInfo resInfo) {
        this.resInfo = resInfo;
    }

}
