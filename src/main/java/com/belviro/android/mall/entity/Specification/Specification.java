/*
 * Carries a SpecificationInfo as resInfo beside the fields inherited from MallBaseData; it stays
 * null until set.
 */
package com.belviro.android.mall.entity.Specification;

import com.belviro.android.mall.entity.MallBaseData;

public class Specification extends MallBaseData {

    private SpecificationInfo resInfo;

    public SpecificationInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(SpecificationInfo resInfo) {
        this.resInfo = resInfo;
    }
}
