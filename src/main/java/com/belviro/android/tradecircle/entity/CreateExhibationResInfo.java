/*
 * Holds a single int exId, which reads 0 until setExId is called.
 */
package com.belviro.android.tradecircle.entity;

public class CreateExhibationResInfo {
    private int exId;

    public int getExId() {
        return exId;
    }

    public void setExId(int exId) {
        this.exId = exId;
    }
}
