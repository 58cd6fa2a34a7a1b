/*
 * Extends MallBaseData with one SpecificationEntityInfo in resInfo, read and replaced through its
 * getter and setter.
 */
package com.belviro.android.mall.entity;

public class SpecificationEntity extends MallBaseData {
    private SpecificationEntityInfo resInfo;

    public SpecificationEntityInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(SpecificationEntityInfo resInfo) {
        this.resInfo = resInfo;
    }
}
