/*
 * Carries a list of Exhibation items in exhibitionVos, alongside three scalars: lastExId, an
 * isLast flag and a nowDate long.
 */
package com.belviro.android.tradecircle.entity;

import java.util.List;

public class ExhibationHomeResInfo {
    private List<Exhibation> exhibitionVos;
    /**
     * The three scalars are primitives, so unset values read as 0, false and 0, never null.
     */
    private int lastExId;
    private boolean isLast;
    private long nowDate;

    public List<Exhibation> getExhibitionVos() {
        return exhibitionVos;
    }

    public void setExhibitionVos(List<Exhibation> exhibitionVos) {
        this.exhibitionVos = exhibitionVos;
    }

    public int getLastExId() {
        return lastExId;
    }

    public void setLastExId(int lastExId) {
        this.lastExId = lastExId;
    }

    /**
     * The field is named isLast, but its accessors are isLast() and setLast(boolean).
     */
    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public long getNowDate() {
        return nowDate;
    }

    public void setNowDate(long nowDate) {
        this.nowDate = nowDate;
    }
}
