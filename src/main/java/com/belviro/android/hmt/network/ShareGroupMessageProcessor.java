/*
 * Handles group share messages coming in and confirms outgoing ones. inMessage sends a receipt and
 * shows a notification for messages from other users, saves the share, shows it if that group's
 * chat is open, and updates the group session with a refresh flag. sendGroupMessageSucess removes
 * the pending message from the application's messageCacheMap, confirms it on screen and in the
 * database, then updates the session and notifies RevisionTools.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.RevisionTools;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.entity.GroupChatShare;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotifyPupSelect;
import com.belviro.android.hmt.util.ProcessMessageUtils;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.hmt.domain.ShareGroupMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;

import java.text.ParseException;
import java.util.List;

import org.xutils.DbManager;

public class ShareGroupMessageProcessor {
	
	private DbManager dm = Dbutils.getInstance().getDM();
	
	/**
	 *  接收到分享的消息
	 * @param shareGroupMessage
	 * @throws ParseException
	 */
	public void inMessage(ShareGroupMessage shareGroupMessage) throws ParseException{
		// False for the user's own messages, true for others, and reset to false when the group
		// chat is open. For example, a message from another user while its chat is open goes true
		// then false, so the session gets 0.
		boolean isFresh = false;//是否刷新
		if (!shareGroupMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())){
			isFresh = true;//默认刷新
			//回执
			Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD,"shareGroupMessageAction","feedBackRecevierMessage",
					new Class[] {String.class, Boolean.class},
					new Object[] {shareGroupMessage.getUuid(), MessageUtils.isGroupChatViewOpening(shareGroupMessage.getGroupid())},
					MyApplication.instance.getTicketKey());
			// The receipt is written only while connected; otherwise this method sends none.
			if (Client.INSTANCE.isConnecting())
				Client.INSTANCE.writeObject(call, false);
			//弹通知框（只有发送人为别人的时候）
			NotifyPupSelect.notifySelect(shareGroupMessage);
		}
		//将消息存入群聊分享表中
		GroupChatShare groupChatShare = ChatUtils.saveGroupChatShare(shareGroupMessage);
		if (GroupChatActivity.mGroupChatActivity!=null&&GroupChatActivity.mGroupChatActivity.groupId.equals(shareGroupMessage.getGroupid())){
			if (GroupChatActivity.mGroupChatActivity!=null){
				isFresh = false;//如果群聊界面打开, 不再刷新首页消息列表
				// Marked read because the user is viewing this group; other groups' chats leave it
				// unread.
				groupChatShare.setStatus(EnumMessageStatus.HAS_READ.name());
				//显示到屏幕上
				GroupChatActivity.mGroupChatActivity.updateGroupMessage(groupChatShare);
			}	
		}
		//会话刷新: 添加或更新群聊会话
		ProcessMessageUtils.saveOrUpdateGroupSession(shareGroupMessage, isFresh ? 1 : 0);
	}
	
	public void sendGroupMessageSucess(List<String> list, final String time,
			final List<Integer> ids) {
		// list and ids are parallel: ("a","b") with (7,8) confirms a with 7 and b with 8, all
		// sharing one time. ids needs at least as many entries as list, or ids.get throws.
		for (int i = 0; i < list.size(); i++) {
			final String uuid=list.get(i);
			final Integer id=ids.get(i);
			sendGroupMessageSucess(uuid, time, id);
		}
	}
	//发送群分享成功的回执
	public void sendGroupMessageSucess(final String uuid, final String time,
			final Integer netId) {
		// The pending message is removed from the cache here. For a uuid that is no longer cached
		// only the database row is updated, and the cached value must be a ShareGroupMessage for
		// the cast to succeed.
		SuperMessage superMessage = MyApplication.instance.messageCacheMap.remove(uuid);
		final ShareGroupMessage shareGroupMessage=(ShareGroupMessage) superMessage;
		if (GroupChatActivity.mGroupChatActivity != null&& shareGroupMessage != null &&
				GroupChatActivity.mGroupChatActivity.groupId.equals(shareGroupMessage.getGroupid())) {
			GroupChatActivity.mGroupChatActivity.ifMessageSendOk(uuid,time,netId,true);
		}
		// The database row is updated whether or not the message was still cached, before the null
		// check below.
		ChatUtils.updateGroupChatDataBase(uuid, time, netId, true);
		// Without the cached message there is no group id, so the share screen, session and
		// revision updates are skipped.
		if (shareGroupMessage == null) {
			return;
		}
		if (ShareActivity.sendInstance != null) {
			ShareActivity.sendInstance.shareSucess("GROUP", shareGroupMessage.getGroupid());
		}
		//会话刷新: 添加或更新群聊会话
		shareGroupMessage.setTime(time);
		// Server time and id are copied onto the message first so the session shows the confirmed
		// values.
		shareGroupMessage.setId(netId);
		// Passes 0, the same value inMessage passes when isFresh is false.
		ProcessMessageUtils.saveOrUpdateGroupSession(shareGroupMessage, 0);
		RevisionTools.getInstance().sendGroupMessage(shareGroupMessage.getGroupid(), shareGroupMessage.getGroupName(), shareGroupMessage.getGroupHeadPic());
	}

}
