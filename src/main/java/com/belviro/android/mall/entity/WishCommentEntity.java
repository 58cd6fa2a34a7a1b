/*
 * Extends MallBaseData with one WishiCommentResInfo in resInfo, exposed through a getter and
 * setter.
 */
package com.belviro.android.mall.entity;

public class WishCommentEntity extends MallBaseData {
    private WishiCommentResInfo resInfo;

    public WishiCommentResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(WishiCommentResInfo resInfo) {
        this.resInfo = resInfo;
    }
}
