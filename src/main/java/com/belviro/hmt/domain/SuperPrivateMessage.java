/*
 * Base for one-to-one messages. It adds the friend's name to SuperMessage and can be built from a
 * SuperPrivateMessageVo.
 */
package com.belviro.hmt.domain;

import com.belviro.hmt.pojo.SuperPrivateMessageVo;
import com.belviro.hmt.vo.SuperMessage;

public class SuperPrivateMessage extends SuperMessage {

	private static final long serialVersionUID = 1L;
	private String friendname;


	public SuperPrivateMessage() {
	}

	/**
	 * The parent copies its fields first; friendname stays null when the Vo is null.
	 */
	public SuperPrivateMessage(SuperPrivateMessageVo superPrivateMessageVo) {
		super(superPrivateMessageVo);
		if (superPrivateMessageVo != null) {
			this.friendname = superPrivateMessageVo.getFriendname();
		}
	}

	public String getFriendname() {
		return friendname;
	}

	public void setFriendname(String friendname) {
		this.friendname = friendname;
	}
}
