/*
 * Response object extending TradeBase whose single resInfo field holds the ExhibitionresInfo set
 * of badges, read and written through a getter and setter.
 */
package com.belviro.android.hmt.entity;

import com.belviro.android.tradecircle.entity.TradeBase;

public  class ExhibitionRoot extends TradeBase {

    private ExhibitionresInfo resInfo;

    public ExhibitionresInfo getResInfo() {
        return this.resInfo;
    }

    public void setResInfo(ExhibitionresInfo resInfo) {
        this.resInfo = resInfo;
    }


}
