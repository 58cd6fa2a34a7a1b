/*
 * Wraps listCustomExpression, a list of IncrementUpdateVo records with a getter and setter; the
 * list is null until set and returned by reference.
 */
package com.belviro.android.hmt.entity;

import com.belviro.hmt.pojo.IncrementUpdateVo;

import java.util.List;

public class GetCustomInfoEntity {

    private List<IncrementUpdateVo> listCustomExpression;

    public List<IncrementUpdateVo> getListCustomExpression() {
        return listCustomExpression;
    }

    public void setListCustomExpression(List<IncrementUpdateVo> listCustomExpression) {
        this.listCustomExpression = listCustomExpression;
    }
}
