/*
 * Wraps one PointInfoEntity under the field integral. Unlike the object it holds, the wrapper is
 * not Serializable.
 */
package com.belviro.android.common.entity;

public class PointIntegralEntity {

    private PointInfoEntity integral;

    public PointInfoEntity getIntegral() {
        return integral;
    }

    public void setIntegral(PointInfoEntity integral) {
        this.integral = integral;
    }
}
