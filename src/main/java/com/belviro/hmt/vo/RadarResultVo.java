/*
 * Result wrapping a single UserInfo, which may be null.
 */
package com.belviro.hmt.vo;

import com.belviro.hmt.domain.UserInfo;
import java.io.Serializable;

public class RadarResultVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private UserInfo userInfo;


	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
