/*
 * Holds the listNest list of IncrementUpdateNewestVo entries. The getter returns the stored list
 * reference itself, not a copy.
 */
package com.belviro.android.hmt.entity;

import com.belviro.hmt.pojo.IncrementUpdateNewestVo;

import java.util.List;

public class NewestEntity {

    private List<IncrementUpdateNewestVo> listNest;

    public List<IncrementUpdateNewestVo> getListNest() {
        return listNest;
    }

    public void setListNest(List<IncrementUpdateNewestVo> listNest) {
        this.listNest = listNest;
    }
}
