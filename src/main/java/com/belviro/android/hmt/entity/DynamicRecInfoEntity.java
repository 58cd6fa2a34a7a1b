/*
 * Wraps mydynamicList, a list of IncrementUpdateDynamicExpressionUserVo records with a getter and
 * setter; the list stays null until set and is returned by reference.
 */
package com.belviro.android.hmt.entity;

import com.belviro.hmt.pojo.IncrementUpdateDynamicExpressionUserVo;

import java.util.List;

public class DynamicRecInfoEntity {

    private List<IncrementUpdateDynamicExpressionUserVo> mydynamicList;

    public List<IncrementUpdateDynamicExpressionUserVo> getMydynamicList() {
        return mydynamicList;
    }

    public void setMydynamicList(List<IncrementUpdateDynamicExpressionUserVo> mydynamicList) {
        this.mydynamicList = mydynamicList;
    }
}
