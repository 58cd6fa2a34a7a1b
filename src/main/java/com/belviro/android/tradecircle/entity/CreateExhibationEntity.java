/*
 * Extends TradeBase with a CreateExhibationResInfo payload carrying exId; resInfo is null until
 * setResInfo is called.
 */
package com.belviro.android.tradecircle.entity;

public class CreateExhibationEntity extends TradeBase{
    private CreateExhibationResInfo resInfo;

    public CreateExhibationResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(CreateExhibationResInfo resInfo) {
        this.resInfo = resInfo;
    }
}
