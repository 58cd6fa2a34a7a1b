/*
 * Like ScanEntity, but resInfo is a plain Object that callers must check and cast.
 */
package com.belviro.android.oa.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class ScanEntity2 extends MallBaseData {

    private Object resInfo;

    public Object getResInfo() {
        return resInfo;
    }

    public void setResInfo(Object resInfo) {
        this.resInfo = resInfo;
    }
}
