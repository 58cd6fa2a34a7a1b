/*
 * Response wrapper for renaming a group, adding a resInfo payload to the MallBaseData fields; the
 * nested payload type declares no fields of its own.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class RenameGroupEntity extends MallBaseData {//重命名分类成功回调resEntity
    private RenameGroupResInfo resInfo;

    private class RenameGroupResInfo {

    }

    public RenameGroupResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(RenameGroupResInfo resInfo) {
        this.resInfo = resInfo;
    }
}
