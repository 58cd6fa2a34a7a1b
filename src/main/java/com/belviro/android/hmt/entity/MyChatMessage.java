/*
 * Extends GroupMessage with fields for each kind of chat content shown locally: location,
 * pictures, short video, audio, files, shared links, transfers and red packets, plus local status
 * values. Every field is plain, with a getter and setter and no checks. One object fills whichever
 * fields its message kind needs and leaves the rest null or zero. Group name and title are
 * overridden to use fields declared here instead of the parent's storage.
 */
package com.belviro.android.hmt.entity;

import com.belviro.enums.EnumPacketsType;
import com.belviro.hmt.domain.GroupMessage;

import java.util.Date;

public class MyChatMessage extends GroupMessage{

	/**
	 * Coordinates are boxed Doubles, so a message without a location reads null rather than 0.0,
	 * and callers must check before unboxing.
	 */
	private Double latitude;//纬度
	private Double longitude;//经度
	private String mapPath;//地图碎片
	private String detailAddr;//具体地址
	private String groupId;
	private String groupName;
	/**
	 * Thumbnail, original-image and image-URL values are independent strings, and no setter
	 * derives one from another.
	 */
	private String thum_picture_path;//缩略图
	private String real_picture_path;//原图
	private String imageurl;//图片url

	private String videoFilePath;//小视频地址

	/**
	 * date is a java.util.Date held only in this class. The five EnumLocalMessageType fields that
	 * follow share one enum type, so the compiler will not stop a value meant for read state from
	 * being stored as send state, and each must be set on its own.
	 */
	private Date date;
	//发送还是接收
	private EnumLocalMessageType localMessageType;
	//好友还是群
	private EnumLocalMessageType isFromOrTO;
	//阅读状态
	private EnumLocalMessageType readStaus;
	//是否发送成功
	private EnumLocalMessageType isSendOk;
	//消息类型
	private EnumLocalMessageType messsageType;
	private String friendname;
	/**
	 * netId is a boxed Integer, so an unset server id reads null instead of an int 0.
	 */
	private Integer netId;//后台服务器数据库的id
	/**
	 * The transfer id, status, remark and amount are all boxed or reference types, so each may be
	 * null independently of the others.
	 */
	private Integer transferId; //转账表id
	private Integer transferStatus; //转账状态
	private String remark; //转账备注
	private Double transferFiance; //转账金额

	/**
	 * The field name starts with a capital letter, so setPacketsType writes it through this. The
	 * red-packet kind and id are both nullable and are set apart from the transfer fields.
	 */
	private EnumPacketsType PacketsType; //红包类型
	private Integer redPapper_id; // 红包Id

	/**
	 * text, url and titleurl serve shared content together with title. title is read and written
	 * through the overridden accessors below.
	 */
	private String text;
	private String title;
	private String url;
	private String titleurl;
	private String filePath;
	private String file_type;
	private String file_title;
	/**
	 * file_size is a primitive long, so an unset size reads 0, unlike the nullable file strings
	 * around it.
	 */
	private long file_size;
	private String file_status;
	private String sharetype;

	//音频消息
	private String audioFilePath;
	/**
	 * audioSeconds and videoSeconds are ints that default to 0, and their setters accept negative
	 * values.
	 */
	private int audioSeconds;
	//视频消息
	private String videoImageFilePath;
	private int videoSeconds;


	public int getAudioSeconds() {
		return audioSeconds;
	}

	public void setAudioSeconds(int audioSeconds) {
		this.audioSeconds = audioSeconds;
	}

	public int getVideoSeconds() {
		return videoSeconds;
	}

	public void setVideoSeconds(int videoSeconds) {
		this.videoSeconds = videoSeconds;
	}

	public String getAudioFilePath() {
		return audioFilePath;
	}

	public void setAudioFilePath(String audioFilePath) {
		this.audioFilePath = audioFilePath;
	}

	public String getVideoFilePath() {
		return videoFilePath;
	}

	public void setVideoFilePath(String videoFilePath) {
		this.videoFilePath = videoFilePath;
	}

	public String getVideoImageFilePath() {
		return videoImageFilePath;
	}

	public void setVideoImageFilePath(String videoImageFilePath) {
		this.videoImageFilePath = videoImageFilePath;
	}

	public EnumPacketsType getPacketsType() {
		return PacketsType;
	}

	public void setPacketsType(EnumPacketsType packetsType) {
		this.PacketsType = packetsType;
	}

	public Integer getRedPapper_id() {
		return redPapper_id;
	}

	public void setRedPapper_id(Integer redPapper_id) {
		this.redPapper_id = redPapper_id;
	}

	/**
	 * Overrides the parent accessor to read this class's own groupName field. A name held in the
	 * parent's storage is therefore not returned here, and setGroupName does not update the
	 * parent's copy.
	 */
	@Override
	public String getGroupName() {
		return groupName;
	}

	@Override
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getThum_picture_path() {
		return thum_picture_path;
	}

	public void setThum_picture_path(String thum_picture_path) {
		this.thum_picture_path = thum_picture_path;
	}

	public String getReal_picture_path() {
		return real_picture_path;
	}

	public void setReal_picture_path(String real_picture_path) {
		this.real_picture_path = real_picture_path;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public EnumLocalMessageType getLocalMessageType() {
		return localMessageType;
	}

	public void setLocalMessageType(EnumLocalMessageType localMessageType) {
		this.localMessageType = localMessageType;
	}

	public EnumLocalMessageType getIsFromOrTO() {
		return isFromOrTO;
	}

	public void setIsFromOrTO(EnumLocalMessageType isFromOrTO) {
		this.isFromOrTO = isFromOrTO;
	}

	public EnumLocalMessageType getReadStaus() {
		return readStaus;
	}

	public void setReadStaus(EnumLocalMessageType readStaus) {
		this.readStaus = readStaus;
	}

	public EnumLocalMessageType getIsSendOk() {
		return isSendOk;
	}

	public void setIsSendOk(EnumLocalMessageType isSendOk) {
		this.isSendOk = isSendOk;
	}

	public EnumLocalMessageType getMesssageType() {
		return messsageType;
	}

	public void setMesssageType(EnumLocalMessageType messsageType) {
		this.messsageType = messsageType;
	}

	public String getFriendname() {
		return friendname;
	}

	public void setFriendname(String friendname) {
		this.friendname = friendname;
	}

	public Integer getNetId() {
		return netId;
	}

	public void setNetId(Integer netId) {
		this.netId = netId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFile_type() {
		return file_type;
	}

	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}

	public String getFile_title() {
		return file_title;
	}

	public void setFile_title(String file_title) {
		this.file_title = file_title;
	}

	public long getFile_size() {
		return file_size;
	}

	public void setFile_size(long file_size) {
		this.file_size = file_size;
	}

	public String getFile_status() {
		return file_status;
	}

	public void setFile_status(String file_status) {
		this.file_status = file_status;
	}

	public String getSharetype() {
		return sharetype;
	}

	public void setSharetype(String sharetype) {
		this.sharetype = sharetype;
	}

	/**
	 * Like getGroupName, this reads the title field declared here, so the parent's title storage
	 * is bypassed in both directions.
	 */
	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitleurl() {
		return titleurl;
	}

	public void setTitleurl(String titleurl) {
		this.titleurl = titleurl;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getMapPath() {
		return mapPath;
	}

	public void setMapPath(String mapPath) {
		this.mapPath = mapPath;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public String getDetailAddr() {
		return detailAddr;
	}

	public void setDetailAddr(String detailAddr) {
		this.detailAddr = detailAddr;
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

	public Double getTransferFiance() {
		return transferFiance;
	}

	public void setTransferFiance(Double transferFiance) {
		this.transferFiance = transferFiance;
	}
}
