/*
 * Wraps a MessageListReply, and through it a MessageReplyVo list, in resInfo on top of TradeBase.
 */
package com.belviro.android.tradecircle.entity.myArea;

import com.belviro.android.tradecircle.entity.TradeBase;

public class MessageReplyReturn extends TradeBase {
	private MessageListReply resInfo;

	public MessageListReply getResInfo() {
		return resInfo;
	}

	public void setResInfo(MessageListReply resInfo) {
		this.resInfo = resInfo;
	}

}
