/*
 * Response wrapper for deleting wish entries; resInfo carries a DeleteWishResInfo on top of
 * MallBaseData.
 */
package com.belviro.android.mall.entity;

public class DeleteWishEntity extends MallBaseData {
    private DeleteWishResInfo resInfo;

    public DeleteWishResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(DeleteWishResInfo resInfo) {
        this.resInfo = resInfo;
    }
}
