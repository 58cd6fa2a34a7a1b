/*
 * Plain holder for the body of one log, shared by list and detail so both read the same fields.
 * The int and long fields read 0 when the reply leaves them out, and the String fields stay null.
 */
package com.belviro.android.oa.entity;

/**
 * 一篇日志的正文：列表(LogListEntity)与详情(LogDetailEntity)共用。workType 0 日报、1 周报；
 * pubDate 为发布时间(毫秒)。作者 crtUser 由子类各自带(LogCrtUserBean)。
 */
public class LogRecorderBean {
    private int id;
    /**
     * The default 0 reads as a daily report when the field is missing.
     */
    private int workType;
    /**
     * A long because millisecond timestamps exceed the int maximum of about 2.1e9; a present-day
     * value is around 1.5e12.
     */
    private long pubDate;
    /**
     * Each text field stays null unless set, so display code must handle null.
     */
    private String workFinished;
    private String workUnfinishSummery;
    private String workGoal;
    private String workCoordinate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public long getPubDate() {
        return pubDate;
    }

    public void setPubDate(long pubDate) {
        this.pubDate = pubDate;
    }

    public String getWorkFinished() {
        return workFinished;
    }

    public void setWorkFinished(String workFinished) {
        this.workFinished = workFinished;
    }

    public String getWorkUnfinishSummery() {
        return workUnfinishSummery;
    }

    public void setWorkUnfinishSummery(String workUnfinishSummery) {
        this.workUnfinishSummery = workUnfinishSummery;
    }

    public String getWorkGoal() {
        return workGoal;
    }

    public void setWorkGoal(String workGoal) {
        this.workGoal = workGoal;
    }

    public String getWorkCoordinate() {
        return workCoordinate;
    }

    public void setWorkCoordinate(String workCoordinate) {
        this.workCoordinate = workCoordinate;
    }
}
