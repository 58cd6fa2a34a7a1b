/*
 * Sends the server an acknowledgement of a received system notice by its uuid, then saves or
 * updates the notice locally.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.hmt.domain.SystemNotice;

public class SystemNoticeProcessor {

	public void inNotice(SystemNotice systemNotice){
		//通知服务器,已接收到该消息
		CallUtils.sendClient("otherMessageFeedBackAction",
						"feedBackRecevierMessage",
						new Class[] {String.class},
						new Object[] {systemNotice.getUuid()});
		MessageUtils.saveOrUpdateSystemNoticeEntity(systemNotice);
	}
	
}
