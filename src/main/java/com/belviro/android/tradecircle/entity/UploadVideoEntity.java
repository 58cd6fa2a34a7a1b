/*
 * Extends TradeBase with an UploadVideoResInfo payload, unlike UploadPicEntity, whose resInfo is a
 * plain String.
 */
package com.belviro.android.tradecircle.entity;

public class UploadVideoEntity extends TradeBase {

    private UploadVideoResInfo resInfo;

    public UploadVideoResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(UploadVideoResInfo resInfo) {
        this.resInfo = resInfo;
    }
}
