/*
 * Adds to MallBaseData a single FileEntity under resInfo, null until setResInfo is called.
 */
package com.belviro.android.oa.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class UploadFilesEntity extends MallBaseData {

    private FileEntity resInfo;

    public FileEntity getResInfo() {
        return resInfo;
    }

    public void setResInfo(FileEntity resInfo) {
        this.resInfo = resInfo;
    }
}
