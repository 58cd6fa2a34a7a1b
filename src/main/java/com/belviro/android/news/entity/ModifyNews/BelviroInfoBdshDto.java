/*
 * Adds coordinate, comment-count, validity, contact and image fields to the InfoObj fields for a
 * local-life item being edited, with plain getters and setters. ModifyNewsForLocalLife holds one
 * as its info. It implements Serializable, so an instance can go through Java object
 * serialization. All of its own fields are object types that stay null until set.
 */
package com.belviro.android.news.entity.ModifyNews;

import java.io.Serializable;

/**
 * 本地生活编辑实体
 */
public class BelviroInfoBdshDto extends InfoObj implements Serializable {
    /**
     * Fixed at 1: a stream written by this class reads back into it only while this value is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    // 地址(坐标)
    private String coordinate;
    // 评论数量
    private Integer cmtNum;
    // 有效时间
    private Byte effectMonth;
    // 联系人
    private String connectUser;
	// 联系电话
    private String connectTel;
    // 联系地址
    private String connectAddress;
	//广播录入图片
	private String vidloImgSrc;

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public Integer getCmtNum() {
        return cmtNum;
    }

    public void setCmtNum(Integer cmtNum) {
        this.cmtNum = cmtNum;
    }

    /**
     * A Byte holds -128 to 127, so a month count above 127 can't be stored here.
     */
    public Byte getEffectMonth() {
        return effectMonth;
    }

    public void setEffectMonth(Byte effectMonth) {
        this.effectMonth = effectMonth;
    }

    public String getConnectUser() {
        return connectUser;
    }

    public void setConnectUser(String connectUser) {
        this.connectUser = connectUser;
    }

    public String getConnectTel() {
        return connectTel;
    }

    public void setConnectTel(String connectTel) {
        this.connectTel = connectTel;
    }

    public String getConnectAddress() {
        return connectAddress;
    }

    public void setConnectAddress(String connectAddress) {
        this.connectAddress = connectAddress;
    }

	public String getVidloImgSrc() {
		return vidloImgSrc;
	}

	public void setVidloImgSrc(String vidloImgSrc) {
		this.vidloImgSrc = vidloImgSrc;
	}
}
