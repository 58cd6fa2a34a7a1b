/*
 * Private chat row. NewestVoTools sets userid from the Newest's friendname and never sets
 * position.
 */
package com.belviro.hmt.vo.newest;

/**
 * 私聊会话
 */
public class PrivateNewestVo extends NewestVo {

	private static final long serialVersionUID = 1L;
	/** 好友的用户id */
	private String userid;
	private String position;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
