/*
 * Pairs a boxed overtime id, which can be null, with one prebuilt text string. Nothing here parses
 * or splits that text.
 */
package com.belviro.android.oa.entity;

public class OverTimeResultEntity {
    //加班id
    private Integer overTimeId;

    //打卡时间和打卡备注
    private String overTimeClockTimetips;

    public String getOverTimeClockTimetips() {
        return overTimeClockTimetips;
    }

    public void setOverTimeClockTimetips(String overTimeClockTimetips) {
        this.overTimeClockTimetips = overTimeClockTimetips;
    }

    public Integer getOverTimeId() {
        return overTimeId;
    }

    public void setOverTimeId(Integer overTimeId) {
        this.overTimeId = overTimeId;
    }
}
