/*
 * Response wrapper that adds a ReceiptEntityResInfo payload, named resInfo, to MallBaseData's
 * fields.
 */
package com.belviro.android.mall.entity;

public class AddReceiptEntity extends MallBaseData {
    private ReceiptEntityResInfo resInfo;
    public ReceiptEntityResInfo getResInfo() {
        return resInfo;
    }
    public void setResInfo(ReceiptEntityResInfo resInfo) {
        this.resInfo = resInfo;
    }

}
