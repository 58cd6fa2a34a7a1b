/*
 * Reply to a verification-code check. Both ints are 0 until set, so an unset result reads the same
 * as a wrong one, and the code, held as an int, cannot keep leading zeros.
 */
package com.belviro.android.common.entity;

public class VertifyCodeEntity {

    //0:错误1:正确
    private int result ;
    //验证码yzm
    private int yzm;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getYzm() {
        return yzm;
    }

    public void setYzm(int yzm) {
        this.yzm = yzm;
    }
}
