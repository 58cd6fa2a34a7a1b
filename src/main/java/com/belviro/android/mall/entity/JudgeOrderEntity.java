/*
 * Extends MallBaseData with a resInfo field whose type is an empty private inner class, so it
 * carries no values of its own.
 */
package com.belviro.android.mall.entity;

public class JudgeOrderEntity extends MallBaseData{

    private JudgeOrderResInfo resInfo;

    private class JudgeOrderResInfo{

    }

    public JudgeOrderResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(JudgeOrderResInfo resInfo) {
        this.resInfo = resInfo;
    }
}
