/*
 * Processes incoming group voice messages and server confirmations of group messages this client
 * sent. For an incoming message from another member it sends a receipt and a notification. It then
 * writes the audio bytes into a hidden folder on external storage, but only if the file name
 * resolves inside that folder, and stores the group audio record. If the group's chat screen is
 * open, the record is marked read and shown there; the group session is saved with the resulting
 * unread flag. A confirmation removes the pending message from messageCacheMap, confirms it on
 * screen and in the database, and refreshes the session.
 */
package com.belviro.android.hmt.network;

import android.os.Environment;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.entity.GroupChatAudio;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotifyPupSelect;
import com.belviro.android.hmt.util.ProcessMessageUtils;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.hmt.domain.SuperGroupMessage;
import com.belviro.hmt.domain.VoiceGroupMessage;
import com.belviro.tools.Client;
import com.belviro.tools.FileTools;

import java.io.File;
import java.io.IOException;

public class VoiceGroupMessageProcessor {

	public void inMessage(VoiceGroupMessage object) {

		int hasUnReadMessage = 0;
		// Only another member's message counts as unread and is acknowledged; the user's own
		// message keeps 0.
		if (!object.getUsername().equals(MyApplication.instance.hmtUser.getUserid())) {
			hasUnReadMessage = 1;
			Call feedBackCall = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "videoGroupMessageAction", "feedBackRecevierMessage", new Class[] { String.class, Boolean.class },
					new Object[] { object.getUuid(), MessageUtils.isGroupChatViewOpening(object.getGroupid())}, MyApplication.instance.getTicketKey());
			if (Client.INSTANCE.isConnecting()) {
				Client.INSTANCE.writeObject(feedBackCall,false);
			}
			NotifyPupSelect.notifySelect(object);
		}

		String strFileName = object.getFilename();
		String appDir = Environment.getExternalStorageDirectory() + "/.hmt_recorder_audios/";
		// create folder file by String path;
		FileTools.createFolder(appDir);

		// A name such as "../x.amr" resolves outside the folder, so its bytes are not written, yet
		// the message record is still saved below.
		if (isInsideFolder(appDir, strFileName)) {
			ChatUtils.saveAudio(object.getBytes(), appDir, strFileName);
		}
		
		GroupChatAudio groupChatAudio = ChatUtils.saveGroupChatAudio(object);
		// When the open chat is this group, the unread flag becomes 0 and the saved record is
		// marked HAS_READ before the screen receives it.
		if (GroupChatActivity.mGroupChatActivity != null && GroupChatActivity.mGroupChatActivity.groupId.equals(object.getGroupid())) {
			hasUnReadMessage = 0;
			if (GroupChatActivity.mGroupChatActivity != null) {
				groupChatAudio.setStatus(EnumMessageStatus.HAS_READ.name());
				GroupChatActivity.mGroupChatActivity.updateGroupMessage(groupChatAudio);
			} 
		} 

		ProcessMessageUtils.saveOrUpdateGroupSession(object, hasUnReadMessage);
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. Requiring the separator
	 * after the base means the folder itself and a sibling such as ".hmt_recorder_audios2/x" fail.
	 * For example, "a/../b.amr" becomes base/b.amr and passes. A null name or an IOException gives
	 * false.
	 */
	private static boolean isInsideFolder(String folder, String fileName) {
		if (fileName == null) {
			return false;
		}
		try {
			File base = new File(folder).getCanonicalFile();
			File target = new File(base, fileName).getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public void sendGroupMessageSucess(String uuid, String time,Integer netId) {
		// Removing the cached entry means a repeated confirmation skips the session update but
		// still updates the screen and database.
		SuperGroupMessage groupChatMessage = (SuperGroupMessage) MyApplication.instance.messageCacheMap.remove(uuid);
		if (GroupChatActivity.mGroupChatActivity != null) {
			GroupChatActivity.mGroupChatActivity.ifMessageSendOk(uuid, time,netId, true);
		}
		ChatUtils.updateGroupChatDataBase(uuid, time,netId, true) ;
		
		if (groupChatMessage != null) {
			groupChatMessage.setTime(time);
			groupChatMessage.setId(netId);
			ProcessMessageUtils.saveOrUpdateGroupSession(groupChatMessage, 0);
		}
	}
	
}
