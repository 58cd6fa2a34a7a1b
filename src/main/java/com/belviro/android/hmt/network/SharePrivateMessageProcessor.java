/*
 * Handles share messages in one-to-one chat from both sides: inMessage stores an incoming share
 * and acknowledges it to the server, and the sendReceiptMessage overloads finish an outgoing share
 * once the server confirms it. Outgoing shares are expected to wait in the application's
 * messageCacheMap under their uuid. The receipt takes them out of that map, updates the open chat
 * screen, the share screen and the database, then rewrites the private session with the server
 * time and id.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.RevisionTools;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.entity.PrivateChatShare;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotifyPupSelect;
import com.belviro.android.hmt.util.ProcessMessageUtils;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.SharePrivateMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;

import java.text.ParseException;
import java.util.List;

import org.xutils.DbManager;

public class SharePrivateMessageProcessor {
	private static DbManager dm = Dbutils.getInstance().getDM();

	/**
	 * A share whose username differs from the logged-in user's id is treated as received; one sent
	 * by the current user skips the feedback, notification and friend-name steps and goes straight
	 * to saving.
	 */
	public void inMessage(SharePrivateMessage sharePrivateMessage) throws ParseException {
		boolean isFromNetMessage = false;
		if (!sharePrivateMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
			Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "sharePrivateMessageAction", "feedBackRecevierMessage",
					new Class<?>[] { String.class, Boolean.class },
					new Object[] { sharePrivateMessage.getUuid(),
							MessageUtils.isPrivateChatViewOpening(sharePrivateMessage.getUsername()) },
					MyApplication.instance.getTicketKey());
			// The feedback call, carrying the uuid and whether that sender's chat view is open, is
			// written only while the client reports it is connecting; otherwise no feedback is
			// sent here.
			if (Client.INSTANCE.isConnecting()) {
				Client.INSTANCE.writeObject(call, false);
			}
			isFromNetMessage = true;
			NotifyPupSelect.notifySelect(sharePrivateMessage);
		}
		// For a received share the friend is the sender, so the friend name is copied from the
		// username before the entity is saved.
		if (!sharePrivateMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
			sharePrivateMessage.setFriendname(sharePrivateMessage.getUsername());
		}
		PrivateChatShare chatShare = ChatUtils.savePrivateChatShare(sharePrivateMessage);
		chatShare.setNetUUid(sharePrivateMessage.getUuid());
		// isFromNetMessage can be true only for a received share, and it stays true only if
		// updatePrivateMessageChat also returns true; its final value becomes the 1 or 0 flag
		// passed to the session update.
		isFromNetMessage = MessageUtils.updatePrivateMessageChat(chatShare, sharePrivateMessage) ? isFromNetMessage
				: false;
		ProcessMessageUtils.saveOrUpdatePrivateSession(sharePrivateMessage, isFromNetMessage ? 1 : 0);
	}

	/**
	 * Pairs each uuid with the netIds entry at the same index, so netIds must hold at least as
	 * many entries as uuids; the same time is used for every entry.
	 */
	public void sendReceiptMessage(List<String> uuids, String time, List<Integer> netIds) {
		for (int i = 0; i < uuids.size(); i++) {
			sendReceiptMessage(uuids.get(i), time, netIds.get(i));
		}
	}

	public void sendReceiptMessage(String uuid, String time, Integer netIds) {

		// The entry is removed rather than read, so a second receipt for the same uuid finds
		// nothing cached: it skips the screen matching and the session steps, but the database
		// update still runs.
		SuperMessage shareMessage = MyApplication.instance.messageCacheMap.remove(uuid);
		SharePrivateMessage sharePrivateMessage = (SharePrivateMessage) shareMessage;

		// The open private chat screen is refreshed only when it shows the same friend the share
		// went to.
		if (PrivateChatActivity.mPrivateActivity != null && (sharePrivateMessage != null)
				&& sharePrivateMessage.getFriendname().equals(PrivateChatActivity.mPrivateActivity.friendName)) {
			PrivateChatActivity.mPrivateActivity.ifMessageSendOk(uuid, time, netIds, true);
		}
		ChatUtils.updatePrivateChatDataBase(uuid, time, netIds, true);
		if (ShareActivity.sendInstance != null && sharePrivateMessage != null) {
			ShareActivity.sendInstance.shareSucess("PRIVATE", sharePrivateMessage.getFriendname());
		}

		// no cached message for this uuid: nothing left to update in the session
		if (sharePrivateMessage == null) {
			return;
		}

		sharePrivateMessage.setTime(time);
		sharePrivateMessage.setId(netIds);
		ProcessMessageUtils.saveOrUpdatePrivateSession(sharePrivateMessage, 0);
		
		RevisionTools.getInstance().sendPrivateMessage(sharePrivateMessage.getFriendname(), sharePrivateMessage.getMarkName(), sharePrivateMessage.getHeadPic());
	}

}
