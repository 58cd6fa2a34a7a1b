/*
 * Processes group file messages for the signed-in user in two directions. inMessage handles an
 * incoming file from the server. It acknowledges messages from other users, stores the file,
 * refreshes the open chat for that group and updates the group session's unread count.
 * sendGroupMessageSucess handles the server's confirmation of a file this user sent. It takes the
 * pending message from MyApplication's messageCacheMap by uuid, marks it sent in the open chat,
 * and writes the server time and id to the database and session.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.entity.GroupChatFile;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotifyPupSelect;
import com.belviro.android.hmt.util.ProcessMessageUtils;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.hmt.domain.FileGroupMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;
import com.belviro.tools.TimeUtils;

import java.text.ParseException;

import org.xutils.DbManager;

public class FileGroupMessageProcessor{
	private DbManager dm;

	/**
	 * The database handle is fetched once per processor instance and reused by
	 * sendGroupMessageSucess.
	 */
	public FileGroupMessageProcessor() {
		dm = Dbutils.getInstance().getDM();
	}

	public void inMessage(final FileGroupMessage receiveObj) throws ParseException {
		// A message is treated as another user's when its username differs from the signed-in
		// user's id.
		boolean isFromOther = !receiveObj.getUsername().equals(
				MyApplication.instance.hmtUser.getUserid());
		// isUnread decides whether the session counts this message as unread (1) or not (0).
		boolean isUnread = false;
		if (isFromOther) { //不是自己的消息，才进行回执
			// The receipt carries the message uuid and whether this group's chat view is currently
			// open.
			Call call = new Call(EnumClient.ANDRIOD,"fileGroupMessageAction",
					"feedBackRecevierMessage", new Class[] { String.class,Boolean.class },
					new Object[] {receiveObj.getUuid(),MessageUtils.isGroupChatViewOpening(receiveObj.getGroupid())},MyApplication.instance.getTicketKey());
			// The receipt is written only while the client is connected; otherwise it is not sent
			// here.
			if(Client.INSTANCE.isConnecting()){
				Client.INSTANCE.writeObject(call,false);
			}
			NotifyPupSelect.notifySelect(receiveObj);
			isUnread = true;
		}
		GroupChatFile entity = ChatUtils.saveGroupChatFile(receiveObj);
			// A message shown in the open chat for this group is marked read and clears isUnread, so the
			// session records 0.
			if (GroupChatActivity.mGroupChatActivity != null
					&& GroupChatActivity.mGroupChatActivity.groupId.equals(receiveObj.getGroupid())) {
				if (GroupChatActivity.mGroupChatActivity != null) {
					entity.setStatus(EnumMessageStatus.HAS_READ
							.name());
					
					GroupChatActivity.mGroupChatActivity
							.updateGroupMessage(entity);
				}
				isUnread = false;
			}
		// For example, another user's file is counted 1 while a different group's chat is open. It
		// is counted 0 if its own group's chat is open. The user's own file is always counted 0.
		ProcessMessageUtils.saveOrUpdateGroupSession(receiveObj,isUnread?1:0);
	}

	public void sendGroupMessageSucess(String uuid, String time,
			Integer serverId) {

		// Removing the entry means each uuid's pending message is consumed once. A repeated
		// confirmation finds null and skips the chat screen update.
		SuperMessage superMsg = MyApplication.instance.messageCacheMap.remove(uuid);
		FileGroupMessage groupMssage = (FileGroupMessage) superMsg;
		// 显示结果
		if (GroupChatActivity.mGroupChatActivity != null && groupMssage != null
				&& GroupChatActivity.mGroupChatActivity.groupId.equals(groupMssage.getGroupid()))
			GroupChatActivity.mGroupChatActivity.ifMessageSendOk(uuid, time, serverId, true);
		// 更新数据库
		ChatUtils.updateGroupChatDataBase(uuid, time, serverId,true);

		try {
			GroupChatFile chatFile = dm.selector(GroupChatFile.class)
                    .where("subId", "=", uuid).findFirst();
			// If no row matches the uuid, or the time does not parse, the exception is caught
			// below, and the entity save and session update are skipped.
			chatFile.setDate(TimeUtils.parseAllDateTime(time));
			MessageUtils.saveGroupMessageEntity(chatFile,0);

			// If the uuid had no cached message, groupMssage is null here. The exception is caught
			// below and the session is left unchanged.
			groupMssage.setTime(time);
			groupMssage.setId(serverId);
			ProcessMessageUtils.saveOrUpdateGroupSession(groupMssage,0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
