/*
 * Pairs a Friend record with a UserInfoVo in one serializable object; either may be null.
 */
package com.belviro.hmt.vo;

import com.belviro.hmt.domain.Friend;
import java.io.Serializable;

public class FriendVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private Friend friend;
	private UserInfoVo friendInfo;


	public Friend getFriend() {
		return friend;
	}

	public void setFriend(Friend friend) {
		this.friend = friend;
	}

	public UserInfoVo getFriendInfo() {
		return friendInfo;
	}

	public void setFriendInfo(UserInfoVo friendInfo) {
		this.friendInfo = friendInfo;
	}
}
