/*
 * Holds one record of a day's clock data: date and time strings, a flag, three integer second
 * counts that start at -1, and three lists of related entries. The constructor fills every list
 * with an empty ArrayList, and each getter hands back the stored object itself, so a caller that
 * adds to a returned list changes this record directly.
 */
package com.belviro.android.oa.entity;

import java.util.ArrayList;
import java.util.List;

public class RecorderEntity {
    private String yearMonthDay;
    private String firstClockTime;
    private String lastClockTime;
    private boolean ifUnusual;
    private List<OutRecordersEntity> outRecorders;
    /**
     * Starts at -1 and keeps that value until setLateMissSeconds runs, so a caller can tell a
     * count that was never set from a real 0; the two fields below follow the same rule.
     */
    private int lateMissSeconds = -1;
    private int leaveEarlyMissSeconds = -1;
    private int missCardSeconds = -1;
    private List<ApplicationResultVo> applicationResultVos;
    private List<OverTimeResultEntity> overTimeResultVos;
    private String inFillClockTime;
    private String outFillClockTime;


    /**
     * Creates the three lists up front so their getters return an empty list rather than null on a
     * new record; only a later setter can put null back.
     */
    public RecorderEntity() {
        applicationResultVos = new ArrayList<>();
        outRecorders = new ArrayList<>();
        overTimeResultVos = new ArrayList<>();
    }

    public String getInFillClockTime() {
        return inFillClockTime;
    }

    public void setInFillClockTime(String inFillClockTime) {
        this.inFillClockTime = inFillClockTime;
    }

    public String getOutFillClockTime() {
        return outFillClockTime;
    }

    public void setOutFillClockTime(String outFillClockTime) {
        this.outFillClockTime = outFillClockTime;
    }

    public List<ApplicationResultVo> getApplicationResultVos() {
        return applicationResultVos;
    }

    /**
     * Stores the given list reference as is, replacing the constructor's empty list; a null
     * argument makes getApplicationResultVos return null afterwards, and the other two list
     * setters behave the same way.
     */
    public void setApplicationResultVos(List<ApplicationResultVo> applicationResultVos) {
        this.applicationResultVos = applicationResultVos;
    }

    public String getYearMonthDay() {
        return yearMonthDay;
    }

    public void setYearMonthDay(String yearMonthDay) {
        this.yearMonthDay = yearMonthDay;
    }

    public String getFirstClockTime() {
        return firstClockTime;
    }

    public void setFirstClockTime(String firstClockTime) {
        this.firstClockTime = firstClockTime;
    }

    public String getLastClockTime() {
        return lastClockTime;
    }

    public void setLastClockTime(String lastClockTime) {
        this.lastClockTime = lastClockTime;
    }

    public boolean isIfUnusual() {
        return ifUnusual;
    }

    public void setIfUnusual(boolean ifUnusual) {
        this.ifUnusual = ifUnusual;
    }

    public List<OutRecordersEntity> getOutRecorders() {
        return outRecorders;
    }

    public void setOutRecorders(List<OutRecordersEntity> outRecorders) {
        this.outRecorders = outRecorders;
    }

    public int getLateMissSeconds() {
        return lateMissSeconds;
    }

    public void setLateMissSeconds(int lateMissSeconds) {
        this.lateMissSeconds = lateMissSeconds;
    }

    public int getLeaveEarlyMissSeconds() {
        return leaveEarlyMissSeconds;
    }

    public void setLeaveEarlyMissSeconds(int leaveEarlyMissSeconds) {
        this.leaveEarlyMissSeconds = leaveEarlyMissSeconds;
    }

    public int getMissCardSeconds() {
        return missCardSeconds;
    }

    public void setMissCardSeconds(int missCardSeconds) {
        this.missCardSeconds = missCardSeconds;
    }

    public List<OverTimeResultEntity> getOverTimeResultVos() {
        return overTimeResultVos;
    }

    public void setOverTimeResultVos(List<OverTimeResultEntity> overTimeResultVos) {
        this.overTimeResultVos = overTimeResultVos;
    }
}
