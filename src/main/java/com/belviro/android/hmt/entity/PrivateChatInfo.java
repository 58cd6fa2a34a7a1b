/*
 * Stores one private chat message as a single flat row in the privatechatHistroy table through
 * xUtils, keeping text, picture paths and red packet fields side by side. Instances are
 * Serializable so they can be passed whole. equals treats two messages as the same when their uuid
 * strings match, ignoring the row id and every other field.
 */
package com.belviro.android.hmt.entity;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "privatechatHistroy")
public class PrivateChatInfo implements Serializable {
	/**
	 * A fixed value keeps the serialized form's version stable, rather than letting Java compute
	 * one from the class shape.
	 */
	private static final long serialVersionUID = -6240488099748291325L;
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "userName")
	private String userName;
	@Column(name = "friendName")
	private String friendName;
	/**
	 * Numeric timestamp kept beside the text time column; setLong_time receives it under the name
	 * timestamp.
	 */
	@Column(name = "long_time")
	private long long_time;
	@Column(name = "head_pic")
	private String head_pic;
	@Column(name = "nickName")
	private String nickName;
	@Column(name = "RED_PAPPER_ID")
	private int RED_PAPPER_ID;
	@Column(name = "RED_PAPPER_TYPE")
	private String RED_PAPPER_TYPE;
	@Column(name = "content")
	private String content;
	@Column(name = "time")
	private String time;
	/**
	 * Stored as an int; no meanings for its values are fixed in this class.
	 */
	@Column(name = "fromOrTo")
	private int fromOrTo;
	@Column(name = "MSG_TYPE")
	private int MSG_TYPE;
	@Column(name = "UUID")
	private String uuid;
	/**
	 * Send state is an int here, while the PrivateChatEntity subclasses keep their send state as a
	 * string.
	 */
	@Column(name = "IS_SEND_OK")
	private int isSendOk;// 数据包发送状态
	@Column(name = "PICTURE_PATH")
	private String picture_path;
	@Column(name = "REAL_PICTURE_PATH")
	private String REAL_PICTURE_PATH;



	public int getMSG_TYPE() {
		return MSG_TYPE;
	}

	public void setMSG_TYPE(int mSG_TYPE) {
		MSG_TYPE = mSG_TYPE;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public long getLong_time() {
		return long_time;
	}

	public void setLong_time(long timestamp) {
		this.long_time = timestamp;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public int getRED_PAPPER_ID() {
		return RED_PAPPER_ID;
	}

	public void setRED_PAPPER_ID(int rED_PAPPER_ID) {
		RED_PAPPER_ID = rED_PAPPER_ID;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getFromOrTo() {
		return fromOrTo;
	}

	public void setFromOrTo(int fromOrTo) {
		this.fromOrTo = fromOrTo;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRED_PAPPER_TYPE() {
		return RED_PAPPER_TYPE;
	}

	public void setRED_PAPPER_TYPE(String rED_PAPPER_TYPE) {
		RED_PAPPER_TYPE = rED_PAPPER_TYPE;
	}

	public int getIsSendOk() {
		return isSendOk;
	}

	public void setIsSendOk(int isSendOk) {
		this.isSendOk = isSendOk;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}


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

	@Override
	public String toString() {
		// Prints head_pic under the label iconFromUrl and shows only four fields, leaving out
		// uuid, names and ids.
		return "ChatInfoEntity [iconFromUrl=" + head_pic + ", content=" + content + ", time=" + time + ", fromOrTo="
				+ fromOrTo + "]";

	}

    @Override
    public boolean equals(Object o) {
     // Equality rests only on uuid. The null check is on the compared object, so a message whose
     // uuid is null equals no object, not even itself.
     if(o instanceof PrivateChatInfo){
         PrivateChatInfo compare = (PrivateChatInfo) o;
         if(compare.uuid != null && compare.uuid.equals(this.uuid)){
			 return true;
		 }
     }
        return false;
    }
}
