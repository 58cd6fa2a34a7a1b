/*
 * Booth record with its exhibition and data ids, booth number, empty-booth flag, status, title,
 * head picture, user name, join time, exhibit counts, operate flag and a nested BeanUser. It is
 * Serializable and is created either empty, for setters, or as a placeholder for a booth nobody
 * has signed up for. ExhibitionVo keeps its booths as a list of these.
 */
package com.belviro.android.tradecircle.entity;

import java.io.Serializable;

public class ExhibitionBoothVo implements Serializable {
    private int id;
    private int exId;
    private int dataExhId;
    private int number;
    /**
     * An int flag rather than a boolean; the second constructor sets it.
     */
    private int isNull;
    private int status;
    private String title;
    private String headPic;
    private String userName;
    private long joinTime;
    private int exhibitCount;
    private int validExhCount;
    private boolean operate;
    /**
     * Nested user; it stays null for booths made with either constructor until set.
     */
    private BeanUser user;

    /**
     * All ints and longs start at 0, the boolean at false and the references at null.
     */
    public ExhibitionBoothVo() {
    }

    /**
     * 还未报名的空展位：只有展位号（也是它的 id，展位格子显示“N号展位”）和空位标记。
     */
    public ExhibitionBoothVo(int number, int isNull) {
        // Id and number are the same value, so placeholder booths differ by id only as far as
        // their numbers do. For example, new ExhibitionBoothVo(5, flag) has id 5 and number 5,
        // with every other field at its default.
        this.id = number;
        this.number = number;
        this.isNull = isNull;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getExId() {
        return exId;
    }

    public void setExId(int exId) {
        this.exId = exId;
    }

    public int getDataExhId() {
        return dataExhId;
    }

    public void setDataExhId(int dataExhId) {
        this.dataExhId = dataExhId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getIsNull() {
        return isNull;
    }

    public void setIsNull(int isNull) {
        this.isNull = isNull;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public int getExhibitCount() {
        return exhibitCount;
    }

    public void setExhibitCount(int exhibitCount) {
        this.exhibitCount = exhibitCount;
    }

    public int getValidExhCount() {
        return validExhCount;
    }

    public void setValidExhCount(int validExhCount) {
        this.validExhCount = validExhCount;
    }

    public boolean isOperate() {
        return operate;
    }

    public void setOperate(boolean operate) {
        this.operate = operate;
    }

    public BeanUser getUser() {
        return user;
    }

    public void setUser(BeanUser user) {
        this.user = user;
    }

}
