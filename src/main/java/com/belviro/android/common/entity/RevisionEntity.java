/*
 * One row model shared by list screens for address and profile edits: a display name plus an icon.
 * The icon is given either as a resource id, 0 when unset, or as a URL string, null when unset.
 */
package com.belviro.android.common.entity;

/**
 * 地址修改或者个人信息修改实体
 */
public class RevisionEntity {

    //为了公用listView显示数据的model，因此共用，或需要将名称和图标一起传入
    private String selectName;
    /**
     * 0 is the default until set, since resource ids are not 0.
     */
    private int selectIconId;
    private String selectIconUrl;


    public String getSelectName() {
        return selectName;
    }

    public void setSelectName(String selectName) {
        this.selectName = selectName;
    }

    public int getSelectIconId() {
        return selectIconId;
    }

    public void setSelectIconId(int selectIconId) {
        this.selectIconId = selectIconId;
    }

    public String getSelectIconUrl() {
        return selectIconUrl;
    }

    public void setSelectIconUrl(String selectIconUrl) {
        this.selectIconUrl = selectIconUrl;
    }
}
