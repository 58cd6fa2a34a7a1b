/*
 * Wraps a FriendVo, which holds a Friend and a UserInfoVo, together with an IncrementUpdateTips
 * record, so both travel as one serializable object. Either field may be null.
 */
package com.belviro.hmt.pojo;

import com.belviro.hmt.vo.FriendVo;
import com.belviro.hmt.domain.IncrementUpdateTips;
import java.io.Serializable;

public class IncrementUpdateFriendVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private FriendVo friendVo;
	private IncrementUpdateTips incrementUpdate;


	public FriendVo getFriendVo() {
		return friendVo;
	}

	public void setFriendVo(FriendVo friendVo) {
		this.friendVo = friendVo;
	}

	public IncrementUpdateTips getIncrementUpdate() {
		return incrementUpdate;
	}

	public void setIncrementUpdate(IncrementUpdateTips incrementUpdate) {
		this.incrementUpdate = incrementUpdate;
	}
}
