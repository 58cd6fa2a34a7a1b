/*
 * Runs a background sweep over the application-wide cache of sent messages still waiting for a
 * server reply. Every two seconds it walks the cache. Any message whose recorded time is more than
 * five minutes old is marked as failed in the chat database, and also in the open chat screen when
 * that screen shows the same friend or group. Expired entries are then dropped from the cache, so
 * each one is reported once.
 */
package com.belviro.android.hmt.task;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.domain.PicGroupMessage;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.domain.RecoderVoiceMessage;
import com.belviro.hmt.domain.VoiceGroupMessage;
import com.belviro.hmt.vo.SuperMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * 检查服务器是否没有返回消息的map集合
 *
 */
public class CheckMessageSendOk {

	private static int TEXT = 0;
	private static int PICTURE = 1;

	/**
	 * Each call starts another thread whose loop never ends.
	 */
	public static void checkSend() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					Iterator MapIterator = MyApplication.instance.messageCacheMap.entrySet().iterator();
					while (MapIterator.hasNext()) {
						Map.Entry<String, SuperMessage> entry = (Map.Entry<String, SuperMessage>) MapIterator.next();
						try {
							SuperMessage superMessage = entry.getValue();
							SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							// The time string must match the pattern above and is read in the
							// device's default time zone. An unparseable time is logged and the
							// entry stays in the cache, to be tried again on the next pass.
							// Example: an entry stamped 10:00:00 expires at 10:05:01 (301000 ms >
							// 300000) but not at 10:05:00 (exactly 300000).
							Date messageTime = format.parse(superMessage.getTime());
							// 获取当前的时间
							Date nowTime = new Date();
							// 如果长时间没返回，就需要判断该消息的状态
							if ((nowTime.getTime() - messageTime.getTime()) > 5 * 60 * 1000) {
								// 更新聊天界面中的该信息
								if (superMessage instanceof ChatMessage) {
									String friendName = ((ChatMessage) superMessage).getFriendname();
									updatePrivateIfFailue(entry, superMessage, friendName);
								} else if (superMessage instanceof PicUploadMessage) {
									String friendName = ((PicUploadMessage) superMessage).getFriendname();
									updatePrivateIfFailue(entry, superMessage, friendName);
								} else if (superMessage instanceof GroupMessage) {
									String groupId = ((GroupMessage) superMessage).getGroupid();
									updateGroupIfFailue(entry, superMessage, groupId);
								} else if (superMessage instanceof PicGroupMessage) {
									String groupId = ((PicGroupMessage) superMessage).getGroupid();
									updateGroupIfFailue(entry, superMessage, groupId);
								} else if (superMessage instanceof RecoderVoiceMessage) {
									String friendname = ((RecoderVoiceMessage) superMessage).getFriendname();
									updatePrivateIfFailue(entry, superMessage, friendname);
								} else if (superMessage instanceof VoiceGroupMessage) {
									String groupId = ((VoiceGroupMessage) superMessage).getGroupid();
									updateGroupIfFailue(entry, superMessage, groupId);
								}
								
								// This runs for every expired entry whatever its type, so a type
								// that none of the branches above matches is dropped without a
								// status update. Removing through the iterator is what allows
								// deletion during the walk.
								MapIterator.remove();
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					//每隔2秒，检查服务器发送情况
					try {
						// Waits two seconds between passes; an interrupt is only logged and the
						// loop goes on.
						Thread.sleep(2 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}
	
	
	/**
	 * 如果该信息在当前聊天的界面的话，更新该消息的状态
	 * @param entry
	 * @param superMessage
	 * @param friendName
	 */
	private static void updatePrivateIfFailue(Map.Entry<String, SuperMessage> entry, SuperMessage superMessage,
			String friendName) {
		// The screen is updated only when the private chat activity exists and is showing this
		// friend, with status 0 and false. The database row gets the same values whether or not a
		// screen was updated.
		if (PrivateChatActivity.mPrivateActivity != null
				&& PrivateChatActivity.mPrivateActivity.friendName.equals(friendName)) {
			PrivateChatActivity.mPrivateActivity.ifMessageSendOk(entry.getValue().getUuid(), entry.getValue().getTime(),
					0, false);
		}
		//从上一个页面跳转时，数据库需要更新
		ChatUtils.updatePrivateChatDataBase(superMessage.getUuid(), entry.getValue().getTime(),0, false);
	}
	
	/**
	 * 如果该信息在当前聊天的界面的话，更新该消息的状态
	 * @param entry
	 * @param superMessage
	 * @param groupId
	 */
	private static void updateGroupIfFailue(Map.Entry<String, SuperMessage> entry, SuperMessage superMessage,
			String groupId) {
		// Works like the private case, but matches on group id and uses status -1 for both the
		// screen and the database.
		if (GroupChatActivity.mGroupChatActivity != null
				&& GroupChatActivity.mGroupChatActivity.groupId.equals(groupId)) {
			GroupChatActivity.mGroupChatActivity.ifMessageSendOk(entry.getValue().getUuid(), entry.getValue().getTime(),
					-1, false);
		}
		//从上一个页面跳转时，数据库需要更新
		ChatUtils.updateGroupChatDataBase(superMessage.getUuid(), entry.getValue().getTime(),-1, false);
	}
	
	private static void reSendMessage(Map.Entry<String, SuperMessage> entry) {
		Dbutils.getInstance().getDM();
		entry.getValue().getUuid();
		if(entry.getValue().getType() == EnumMessageType.PRIVATE_CHAT) {
			
		}
	}
}
