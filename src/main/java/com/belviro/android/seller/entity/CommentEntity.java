/*
 * Wrapper whose resInfo carries a CommentResInfo, which pairs a product with its comment
 * statistics.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class CommentEntity extends MallBaseData {

    private CommentResInfo resInfo;

    public CommentResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(CommentResInfo resInfo) {
        this.resInfo = resInfo;
    }

}
