/*
 * Pairs an IncrementUpdateTips record with an AddFriendNewMessage in one serializable object. It
 * follows the two-field shape of the other IncrementUpdate wrappers, and its setters store values
 * unchecked.
 */
package com.belviro.hmt.pojo;

import com.belviro.hmt.domain.IncrementUpdateTips;
import com.belviro.hmt.domain.AddFriendNewMessage;
import java.io.Serializable;

public class IncrementUpdateValidateVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private IncrementUpdateTips incrementUpdate;
	private AddFriendNewMessage addFriendNewMessage;


	public IncrementUpdateTips getIncrementUpdate() {
		return incrementUpdate;
	}

	public void setIncrementUpdate(IncrementUpdateTips incrementUpdate) {
		this.incrementUpdate = incrementUpdate;
	}

	public AddFriendNewMessage getAddFriendNewMessage() {
		return addFriendNewMessage;
	}

	public void setAddFriendNewMessage(AddFriendNewMessage addFriendNewMessage) {
		this.addFriendNewMessage = addFriendNewMessage;
	}
}
