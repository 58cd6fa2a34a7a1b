/*
 * Result holding a uuid, an ifCreated flag and a list of UserInfo members.
 */
package com.belviro.hmt.vo;

import java.util.List;
import com.belviro.hmt.domain.UserInfo;
import java.io.Serializable;

public class FaceToFaceResultVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String uuid;
	/**
	 * Primitive boolean, so it reads false when never set; its getter is getIfCreated.
	 */
	private boolean ifCreated;
	/**
	 * The list reference is kept as passed and may be null.
	 */
	private List<UserInfo> members;


	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public boolean getIfCreated() {
		return ifCreated;
	}

	public void setIfCreated(boolean ifCreated) {
		this.ifCreated = ifCreated;
	}

	public List<UserInfo> getMembers() {
		return members;
	}

	public void setMembers(List<UserInfo> members) {
		this.members = members;
	}
}
