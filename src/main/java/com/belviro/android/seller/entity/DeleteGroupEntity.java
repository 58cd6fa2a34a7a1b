/*
 * Wrapper whose resInfo type is a private, empty inner class, so code outside can only pass null
 * to setResInfo.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class DeleteGroupEntity extends MallBaseData {

    private DeleteGroupResInfo resInfo;

    public DeleteGroupResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(DeleteGroupResInfo resInfo) {
        this.resInfo = resInfo;
    }
    private class DeleteGroupResInfo{

    }
}
