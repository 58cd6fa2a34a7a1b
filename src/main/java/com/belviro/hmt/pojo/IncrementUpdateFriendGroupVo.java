/*
 * Carries an IncrementUpdateTips record together with a FriendGroup in one serializable object.
 * Neither field is checked, so either may be null.
 */
package com.belviro.hmt.pojo;

import com.belviro.hmt.domain.FriendGroup;
import com.belviro.hmt.domain.IncrementUpdateTips;
import java.io.Serializable;

public class IncrementUpdateFriendGroupVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private IncrementUpdateTips incrementUpdate;
	private FriendGroup friendGroup;


	public IncrementUpdateTips getIncrementUpdate() {
		return incrementUpdate;
	}

	public void setIncrementUpdate(IncrementUpdateTips incrementUpdate) {
		this.incrementUpdate = incrementUpdate;
	}

	public FriendGroup getFriendGroup() {
		return friendGroup;
	}

	public void setFriendGroup(FriendGroup friendGroup) {
		this.friendGroup = friendGroup;
	}

}
