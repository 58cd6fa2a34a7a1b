/*
 * Response wrapper whose resInfo carries a GoodsJudgeResInfo payload on top of MallBaseData.
 */
package com.belviro.android.mall.entity;

public class GoodsJudgeEntity extends MallBaseData {
    private GoodsJudgeResInfo resInfo;

    public GoodsJudgeResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(GoodsJudgeResInfo resInfo) {
        this.resInfo = resInfo;
    }
}
