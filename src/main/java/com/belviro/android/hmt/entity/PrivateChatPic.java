/*
 * Describes an image message in a private chat, stored by xUtils in the PrivateChatPicHistroy
 * table with a small and a large picture path added to the PrivateChatEntity columns.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "PrivateChatPicHistroy")
public class PrivateChatPic extends PrivateChatEntity {
    @Column(name = "PICTURE_PATH")
    private String picture_path;//小图路径
    @Column(name = "REAL_PICTURE_PATH")
    private String REAL_PICTURE_PATH;//大图路径
    /**
     * Status is a free string column; no values are fixed in this class.
     */
    @Column(name = "isSendOk")
    private String isSendOk;//状态
    /**
     * Each new instance starts as "NO" until setIsGetNet changes it.
     */
    @Column(name = "isGetNet")
    private String isGetNet ="NO";

    public String getPicture_path() {
        return picture_path;
    }

    public void setPicture_path(String picture_path) {
        this.picture_path = picture_path;
    }

    public String getREAL_PICTURE_PATH() {
        return REAL_PICTURE_PATH;
    }

    public void setREAL_PICTURE_PATH(String REAL_PICTURE_PATH) {
        this.REAL_PICTURE_PATH = REAL_PICTURE_PATH;
    }

    public String getIsSendOk() {
        return isSendOk;
    }

    public void setIsSendOk(String isSendOk) {
        this.isSendOk = isSendOk;
    }

    public String getIsGetNet() {
        return isGetNet;
    }

    public void setIsGetNet(String isGetNet) {
        this.isGetNet = isGetNet;
    }
}
