/*
 * Extends PrivateChatEntity with location columns in its own xUtils table PrivateChatMap. It adds
 * longitude and latitude, a map path, a detail address, and the same string send and fetch flags
 * that PrivateChatAudio declares.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import java.util.Date;
import java.io.Serializable;

@Table(name = "PrivateChatMap")
public class PrivateChatMap extends PrivateChatEntity {

	private static final long serialVersionUID = 1L;
	/**
	 * Declared here and again in PrivateChatAudio rather than in PrivateChatEntity, so each table
	 * has its own isSendOk column.
	 */
	@Column(name = "isSendOk")
	private String isSendOk;
	/**
	 * Double wrappers, so both coordinates are null until set, and unboxing either into a double
	 * first throws NullPointerException.
	 */
	@Column(name = "longitude")
	private Double longitude;
	@Column(name = "latitude")
	private Double latitude;
	@Column(name = "mapPath")
	private String mapPath;
	@Column(name = "detailAddr")
	private String detailAddr;
	@Column(name = "isGetNet")
	private String isGetNet;


	public String getIsSendOk() {
		return isSendOk;
	}

	public void setIsSendOk(String isSendOk) {
		this.isSendOk = isSendOk;
	}





















	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public String getMapPath() {
		return mapPath;
	}

	public void setMapPath(String mapPath) {
		this.mapPath = mapPath;
	}

	public String getDetailAddr() {
		return detailAddr;
	}

	public void setDetailAddr(String detailAddr) {
		this.detailAddr = detailAddr;
	}



	public String getIsGetNet() {
		return isGetNet;
	}

	public void setIsGetNet(String isGetNet) {
		this.isGetNet = isGetNet;
	}




}
