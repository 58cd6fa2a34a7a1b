/*
 * Group message transfer object that extends SuperGroupMessage with location, map picture,
 * address, contend, packet id, packet type and mark fields. SuperGroupMessage's copying
 * constructor accepts one of these but copies only the inherited group fields, so these extra
 * fields are left behind.
 */
package com.belviro.hmt.pojo;

import com.belviro.enums.EnumPacketsType;
import com.belviro.hmt.domain.SuperGroupMessage;

public class SuperGroupMessageVo extends SuperGroupMessage {

	private static final long serialVersionUID = 1L;
	/**
	 * Longitude and latitude are boxed Doubles and can be null, unlike the primitive doubles in
	 * Coordinate.
	 */
	private Double longitude;
	private Double latitude;
	private String mapPicUrl;
	private String detailAddr;
	private String contend;
	private Integer pacektid;
	/**
	 * Enum-typed and null until set.
	 */
	private EnumPacketsType packettype;
	private String mark;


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

	public String getMapPicUrl() {
		return mapPicUrl;
	}

	public void setMapPicUrl(String mapPicUrl) {
		this.mapPicUrl = mapPicUrl;
	}

	public String getDetailAddr() {
		return detailAddr;
	}

	public void setDetailAddr(String detailAddr) {
		this.detailAddr = detailAddr;
	}

	public String getContend() {
		return contend;
	}

	public void setContend(String contend) {
		this.contend = contend;
	}

	public Integer getPacektid() {
		return pacektid;
	}

	public void setPacektid(Integer pacektid) {
		this.pacektid = pacektid;
	}

	public EnumPacketsType getPackettype() {
		return packettype;
	}

	public void setPackettype(EnumPacketsType packettype) {
		this.packettype = packettype;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}
}
