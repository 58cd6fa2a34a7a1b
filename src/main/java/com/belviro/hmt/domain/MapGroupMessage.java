/*
 * Holds a group chat location: longitude, latitude, a map screenshot address and an exact address,
 * copied from a SuperGroupMessageVo. The screenshot address is adjusted once at construction,
 * while the setters store values as given, so the map prefix is added only during construction.
 */
package com.belviro.hmt.domain;

import com.belviro.hmt.pojo.SuperGroupMessageVo;
import com.belviro.tools.PathPrefixUtils;

/**
 * @describe  地图群聊消息
 */
public class MapGroupMessage extends SuperGroupMessage {

	private static final long serialVersionUID = 1L;
	private Double longitude;// 经度
 	private Double latitude;// 纬度
 	private String mapPicUrl;//地图截图
 	private String detailAddr;//精确地址
 	
 	/**
 	 * The coordinates are copied as Double objects and stay null when the value object has none.
 	 */
 	public MapGroupMessage(SuperGroupMessageVo superGroupMessageVo) {
 		super(superGroupMessageVo);
 		this.longitude = superGroupMessageVo.getLongitude();
		this.latitude = superGroupMessageVo.getLatitude();
		// A relative picture path gets the map prefix, e.g. "a.png" becomes MAP_VISIT_MARK +
		// "a.png". Null or values starting with "http:" or "https:" are kept unchanged.
		if(superGroupMessageVo.getMapPicUrl()!=null && !superGroupMessageVo.getMapPicUrl().startsWith("http:") && !superGroupMessageVo.getMapPicUrl().startsWith("https:") )
			this.mapPicUrl = PathPrefixUtils.MAP_VISIT_MARK+superGroupMessageVo.getMapPicUrl();
		else
			this.mapPicUrl = superGroupMessageVo.getMapPicUrl();
		this.detailAddr = superGroupMessageVo.getDetailAddr();
	}

	/**
	 * Unlike MapPrivateMessage, the no-argument constructor sets no message type of its own.
	 */
	public MapGroupMessage() {
		super();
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
}
