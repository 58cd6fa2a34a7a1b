/*
 * Handles an incoming work notice by acknowledging its uuid to the server, alerting the user
 * according to the work type and where the app currently is, then storing a newest-record view of
 * the notice and posting it on the EventBus. Any exception during the alert step is caught and
 * printed, so the storage and the event post still run.
 */
package com.belviro.android.hmt.network;

import android.app.Activity;

import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.data.event.EBChatMsgEvent;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.util.AppForgroundUtils;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.CurrentPageUtils;
import com.belviro.android.hmt.util.MessageListener;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.hmt.domain.WorkNotice;
import com.belviro.hmt.vo.newest.WorkNoticeNewestVo;
import com.belviro.tools.NewestVoTools;

import org.greenrobot.eventbus.EventBus;

public class WorkNoticeProcessor {

	public void inNotice(WorkNotice workNotice) {
		CallUtils.sendClient("otherMessageFeedBackAction", "feedBackRecevierMessage",
				new Class<?>[] { String.class }, new Object[] { workNotice.getUuid() });
		
		try {
			MessageListener msgInstance = MessageListener.getMessageInstance();
			// Work type 0 only plays the punch sound. Any other type notifies through the
			// application context when the app is in the background, or through the current
			// activity when it is in the foreground but not on HomeActivity. On HomeActivity no
			// notification is made and the static MessageListener.messageListener is cleared.
			if(workNotice.getWorkType() == 0) {
				msgInstance.playPunchNotify();
			}else {
				Activity activity = CurrentPageUtils.getGlobleActivity();
				if(!AppForgroundUtils.isAppOnForeground()){
					msgInstance.notifyMessage(NewApplication.instance, workNotice);
				}else if(!(activity instanceof HomeActivity)){
					msgInstance.notifyMessage(activity, workNotice);
				}else {
					MessageListener.messageListener = null;
				}	
			}
			} catch (Exception e) {
				e.printStackTrace();
			}

		// The notice is converted to a WorkNoticeNewestVo, saved, and then announced, so
		// subscribers to WorkNoticeEvent run after the save call returns.
		WorkNoticeNewestVo createVo = NewestVoTools.create(workNotice);
		MessageUtils.saveOrUpdateWorkNoticeEntity(createVo);
		EventBus.getDefault().post(new EBChatMsgEvent.WorkNoticeEvent(workNotice));
	}
}
