/*
 * Wrapper that holds a JudgeResInfo in resInfo, beside the fields inherited from MallBaseData.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class JudgeDetialEntity extends MallBaseData {

    private JudgeResInfo resInfo;

    public JudgeResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(JudgeResInfo resInfo) {
        this.resInfo = resInfo;
    }

}
