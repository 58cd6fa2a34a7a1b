/*
 * Extends MallBaseData with a List of ReceiptEntityResInfo in resInfo. Those entries compare by
 * id, so list contains and indexOf match on id alone.
 */
package com.belviro.android.mall.entity;

import java.util.List;

public class ReceiptEntity extends MallBaseData {
    private List<ReceiptEntityResInfo> resInfo;

    public List<ReceiptEntityResInfo> getResInfo() {
        return resInfo;
    }

    public void setResInfo(List<ReceiptEntityResInfo> resInfo) {
        this.resInfo = resInfo;
    }
}
