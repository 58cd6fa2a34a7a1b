/*
 * Holds a private chat location, with longitude, latitude, a map screenshot address and an exact
 * address, and mirrors MapGroupMessage for one-to-one chats. Only the value-object constructor
 * adds the prefix to a relative screenshot path; setMapPicUrl stores whatever it is given.
 */
package com.belviro.hmt.domain;

import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.pojo.SuperPrivateMessageVo;
import com.belviro.tools.PathPrefixUtils;

/**
 * @describe  地图私聊消息
 */
public class MapPrivateMessage extends SuperPrivateMessage {

	private static final long serialVersionUID = 1L;
	
	private Double longitude;// 经度
 	private Double latitude;// 纬度
 	private String mapPicUrl;//地图截图
 	private String detailAddr;//精确地址
 	
 	/**
 	 * Marks a new instance as SEND_PRIVATE_MAP, so an object filled through the setters still
 	 * carries a type.
 	 */
 	public MapPrivateMessage() {
		super();
		this.setType(EnumMessageType.SEND_PRIVATE_MAP);
	}
 	/**
 	 * This constructor sets no type itself, and the coordinates stay null when the value object
 	 * has none.
 	 */
 	public MapPrivateMessage(SuperPrivateMessageVo superPrivateMessageVo) {
 		super(superPrivateMessageVo);
 		this.longitude = superPrivateMessageVo.getLongitude();
		this.latitude = superPrivateMessageVo.getLatitude();
		// A relative picture path gets the map prefix, e.g. "a.png" becomes MAP_VISIT_MARK +
		// "a.png". Null or values starting with "http:" or "https:" pass through as given.
		if(superPrivateMessageVo.getMapPicUrl()!=null&& !superPrivateMessageVo.getMapPicUrl().startsWith("http:")&& !superPrivateMessageVo.getMapPicUrl().startsWith("https:"))
			this.mapPicUrl = PathPrefixUtils.MAP_VISIT_MARK+superPrivateMessageVo.getMapPicUrl();
		else
			this.mapPicUrl = superPrivateMessageVo.getMapPicUrl();
		this.detailAddr = superPrivateMessageVo.getDetailAddr();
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
