/*
 * Extends SuperPrivateMessage with one flat set of optional fields for the payloads a private
 * message may carry: text, file, location, picture, voice, video, packet, share, transfer and
 * seek-help data. Every field has a plain getter and setter with no checks, so any mix of fields
 * may be set together and nothing ties a group to a message type. Boxed fields stay null until
 * set, while filesize and voiceSeconds are primitives and read as 0.
 */
package com.belviro.hmt.pojo;

import com.belviro.enums.EnumPacketsType;
import com.belviro.enums.EnumShareType;
import com.belviro.hmt.domain.SuperPrivateMessage;

public class SuperPrivateMessageVo extends SuperPrivateMessage {
	private static final long serialVersionUID = -5862352194670783058L;

	/**
	 * Text payload, kept under the name contend as it stands.
	 */
	private String contend;
	
	/**
	 * File attachment: the stored filename, the name the file was uploaded with, its size and its
	 * URL.
	 */
	private String filename;
	private String originalname;
	/**
	 * Being a primitive long, filesize reads as 0 when unset, so 0 cannot be told apart from "no
	 * file".
	 */
	private long filesize;
	private String url;
	
	/**
	 * Location payload: boxed coordinates that may be null, a map picture URL and a detailed
	 * address string.
	 */
	private Double longitude;
	private Double latitude;
	private String mapPicUrl;
	private String detailAddr;
	
	/**
	 * Picture payload: stored file name and URL.
	 */
	private String picFilename;
	private String picUrl;

	/**
	 * Voice payload. voiceSeconds is a primitive int, so it reads as 0 when no voice clip is set.
	 */
	private String voiceFilename;
	private int voiceSeconds;
	private String voiceUrl;
	
	/**
	 * Video payload: URLs for the clip and its preview picture, plus size and duration as nullable
	 * Integers.
	 */
	private String videoUrl;
	private String videoPicUrl;
	private Integer videoSize;
	private Integer videoSeconds;
	
	/**
	 * Packet payload: an id, its EnumPacketsType and a mark string.
	 */
	private Integer pacektid; 
	private EnumPacketsType packettype;
	private String mark;
	
	/**
	 * Share payload: title, text, image URL, title URL, target URL and the EnumShareType.
	 */
	private String shareTitle;
	private String shareText;
	private String shareImageurl;
	private String shareTitleurl;
	private String shareUrl;
	private EnumShareType sharetype;

	/**
	 * Transfer payload: a remark, the transfer id and status, and the amount as a nullable Double.
	 */
	private String remark;
	private Integer transferId;
	private Integer transferStatus;
	private Double transferFinance;
	
	/**
	 * Seek-help payload: id, type code, text content and a location string.
	 */
	private Integer seekHelpId;
	private Integer seekHelpType;
	private String seekHelpContend;
	private String location;
	
	public String getContend() {
		return contend;
	}
	public void setContend(String contend) {
		this.contend = contend;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getOriginalname() {
		return originalname;
	}
	public void setOriginalname(String originalname) {
		this.originalname = originalname;
	}
	/**
	 * Returns 0 for an unset size, never null, unlike the boxed size fields such as videoSize.
	 */
	public long getFilesize() {
		return filesize;
	}
	public void setFilesize(long filesize) {
		this.filesize = filesize;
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
	public String getPicFilename() {
		return picFilename;
	}
	public void setPicFilename(String picFilename) {
		this.picFilename = picFilename;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getVoiceFilename() {
		return voiceFilename;
	}
	public void setVoiceFilename(String voiceFilename) {
		this.voiceFilename = voiceFilename;
	}
	/**
	 * Returns 0 for an unset duration, unlike getVideoSeconds, which can return null.
	 */
	public int getVoiceSeconds() {
		return voiceSeconds;
	}
	public void setVoiceSeconds(int voiceSeconds) {
		this.voiceSeconds = voiceSeconds;
	}
	public String getVoiceUrl() {
		return voiceUrl;
	}
	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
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
	public String getShareTitle() {
		return shareTitle;
	}
	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}
	public String getShareText() {
		return shareText;
	}
	public void setShareText(String shareText) {
		this.shareText = shareText;
	}
	public String getShareImageurl() {
		return shareImageurl;
	}
	public void setShareImageurl(String shareImageurl) {
		this.shareImageurl = shareImageurl;
	}
	public String getShareTitleurl() {
		return shareTitleurl;
	}
	public void setShareTitleurl(String shareTitleurl) {
		this.shareTitleurl = shareTitleurl;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public EnumShareType getSharetype() {
		return sharetype;
	}
	public void setSharetype(EnumShareType sharetype) {
		this.sharetype = sharetype;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getVideoPicUrl() {
		return videoPicUrl;
	}
	public void setVideoPicUrl(String videoPicUrl) {
		this.videoPicUrl = videoPicUrl;
	}
	public Integer getVideoSeconds() {
		return videoSeconds;
	}
	public void setVideoSeconds(Integer videoSeconds) {
		this.videoSeconds = videoSeconds;
	}
	public Integer getVideoSize() {
		return videoSize;
	}
	public void setVideoSize(Integer videoSize) {
		this.videoSize = videoSize;
	}
	public Integer getTransferId() {
		return transferId;
	}
	public void setTransferId(Integer transferId) {
		this.transferId = transferId;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public Integer getTransferStatus() {
		return transferStatus;
	}
	public void setTransferStatus(Integer transferStatus) {
		this.transferStatus = transferStatus;
	}
	public Double getTransferFinance() {
		return transferFinance;
	}
	public void setTransferFinance(Double transferFinance) {
		this.transferFinance = transferFinance;
	}
	
	public Integer getSeekHelpId() {
		return seekHelpId;
	}
	public void setSeekHelpId(Integer seekHelpId) {
		this.seekHelpId = seekHelpId;
	}
	public Integer getSeekHelpType() {
		return seekHelpType;
	}
	public void setSeekHelpType(Integer seekHelpType) {
		this.seekHelpType = seekHelpType;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getSeekHelpContend() {
		return seekHelpContend;
	}
	public void setSeekHelpContend(String seekHelpContend) {
		this.seekHelpContend = seekHelpContend;
	}
}
