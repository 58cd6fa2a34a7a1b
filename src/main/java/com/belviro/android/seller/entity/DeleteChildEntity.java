/*
 * Wrapper whose resInfo type is a private, empty inner class, so code outside can only pass null
 * to setResInfo.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class DeleteChildEntity extends MallBaseData {

    private DeleteChildResInfo resInfo;

    public DeleteChildResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(DeleteChildResInfo resInfo) {
        this.resInfo = resInfo;
    }

    private class DeleteChildResInfo{

    }
}
