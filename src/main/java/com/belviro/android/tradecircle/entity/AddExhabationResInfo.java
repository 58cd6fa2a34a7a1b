/*
 * Pairs an int exStatus with a list of ExhabateEntity exhibits; exStatus reads 0 and exhibits
 * stays null until their setters run.
 */
package com.belviro.android.tradecircle.entity;

import java.util.List;

public class AddExhabationResInfo {

    private int exStatus;

    private List<ExhabateEntity> exhibits;

    public List<ExhabateEntity> getExhibits() {
        return exhibits;
    }

    public void setExhibits(List<ExhabateEntity> exhibits) {
        this.exhibits = exhibits;
    }

    public int getExStatus() {
        return exStatus;
    }

    public void setExStatus(int exStatus) {
        this.exStatus = exStatus;
    }
}
