/*
 * Holds a single CustomExpressions value, read and written through a plain getter and setter pair.
 */
package com.belviro.android.hmt.entity;

import com.belviro.hmt.domain.CustomExpressions;

public class AddMsgCusInfoEntity {

    private CustomExpressions ex;

    public CustomExpressions getEx() {
        return ex;
    }

    public void setEx(CustomExpressions ex) {
        this.ex = ex;
    }
}
