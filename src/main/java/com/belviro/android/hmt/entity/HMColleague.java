/*
 * Maps one colleague record to the xUtils table HMColleague, keyed by the int id column. Each
 * field is tied to a column by its @Column name.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import java.io.Serializable;

@Table(name = "HMColleague")
public class HMColleague implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * isId marks this column as the table's key.
	 */
	@Column(name = "id", isId = true)
	private int id;
	/** 同事列表所属的登录用户 */
	@Column(name = "userName")
	private String userName;
	@Column(name = "nickName")
	private String nickName;
	@Column(name = "picURL")
	private String picUrl;
	/**
	 * A Boolean wrapper, so it is null until set, and assigning getIsOnline() straight to a
	 * boolean then throws NullPointerException. isFriend behaves the same way.
	 */
	@Column(name = "isOnline")
	private Boolean isOnline;
	@Column(name = "area")
	private String area;
	@Column(name = "userId")
	private String userId;
	@Column(name = "motto")
	private String motto;
	@Column(name = "isFriend")
	private Boolean isFriend;


	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public Boolean getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(Boolean isOnline) {
		this.isOnline = isOnline;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMotto() {
		return motto;
	}

	public void setMotto(String motto) {
		this.motto = motto;
	}

	public Boolean getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(Boolean isFriend) {
		this.isFriend = isFriend;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
