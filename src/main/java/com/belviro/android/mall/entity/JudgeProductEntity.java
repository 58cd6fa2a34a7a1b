/*
 * Extends MallBaseData with one JudgeProductResInfo in resInfo, read and replaced through its
 * getter and setter.
 */
package com.belviro.android.mall.entity;

public class JudgeProductEntity extends MallBaseData {
    private JudgeProductResInfo resInfo;

    public JudgeProductResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(JudgeProductResInfo resInfo) {
        this.resInfo = resInfo;
    }
}
