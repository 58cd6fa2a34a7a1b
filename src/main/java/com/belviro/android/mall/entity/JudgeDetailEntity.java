/*
 * Response wrapper whose resInfo carries a JudgeDetailResInfo payload on top of MallBaseData.
 */
package com.belviro.android.mall.entity;

public class JudgeDetailEntity extends MallBaseData {
    private JudgeDetailResInfo resInfo;

    public JudgeDetailResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(JudgeDetailResInfo resInfo) {
        this.resInfo = resInfo;
    }
}
