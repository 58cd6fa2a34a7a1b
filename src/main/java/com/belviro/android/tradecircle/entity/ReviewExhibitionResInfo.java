/*
 * Holds a list of ExhibiteEntity exhibits plus an int lastExId; lastExId reads 0 until set because
 * it is primitive, while exhibits stays null.
 */
package com.belviro.android.tradecircle.entity;

import java.util.List;

public class ReviewExhibitionResInfo {
    private List<ExhibiteEntity> exhibits;
    private int lastExId;

    public List<ExhibiteEntity> getExhibits() {
        return exhibits;
    }

    public void setExhibits(List<ExhibiteEntity> exhibits) {
        this.exhibits = exhibits;
    }

    public int getLastExId() {
        return lastExId;
    }

    public void setLastExId(int lastExId) {
        this.lastExId = lastExId;
    }
}
