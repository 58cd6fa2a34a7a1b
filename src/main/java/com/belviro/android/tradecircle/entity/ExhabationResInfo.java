/*
 * Holds one ExhibitionVo together with a list of ExhibitionBoothVo items in myBoothVos.
 */
package com.belviro.android.tradecircle.entity;

import java.util.List;

public class ExhabationResInfo {

    private ExhibitionVo exhibitionVo;
    /**
     * Neither field has a default; each stays null until its setter runs, so iterating myBoothVos
     * needs a null check.
     */
    private List<ExhibitionBoothVo> myBoothVos;

    public ExhibitionVo getExhibitionVo() {
        return exhibitionVo;
    }

    public void setExhibitionVo(ExhibitionVo exhibitionVo) {
        this.exhibitionVo = exhibitionVo;
    }

    public List<ExhibitionBoothVo> getMyBoothVos() {
        return myBoothVos;
    }

    public void setMyBoothVos(List<ExhibitionBoothVo> myBoothVos) {
        this.myBoothVos = myBoothVos;
    }


}
