/*
 * Receives server results for group chat and pushes them to whichever screens are open, found
 * through the static GroupChatActivity and ShareActivity references. When no screen is open, those
 * UI steps are skipped. History pages go through noCheckMessage: messages already deleted locally
 * or already on screen are dropped, each remaining one is saved as a local entity by type, and the
 * batch is handed to the group chat screen. lastSizeMessage first clears the screen and then
 * reloads it through the same path. Red packets are looked up or created in the database through
 * the shared DbManager, and revocations update both the screen and stored messages.
 */
package com.belviro.android.hmt.network;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatAudio;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupChatFile;
import com.belviro.android.hmt.entity.GroupChatMap;
import com.belviro.android.hmt.entity.GroupChatPic;
import com.belviro.android.hmt.entity.GroupChatRedPackets;
import com.belviro.android.hmt.entity.GroupChatShare;
import com.belviro.android.hmt.entity.GroupChatText;
import com.belviro.android.hmt.entity.GroupChatVideo;
import com.belviro.android.hmt.entity.MyChatMessage;
import com.belviro.android.hmt.entity.RemoveMessageEntity;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.RedPacketsMessageUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.FileGroupMessage;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.domain.MapGroupMessage;
import com.belviro.hmt.domain.PicGroupMessage;
import com.belviro.hmt.domain.RedPacketsGroupMessage;
import com.belviro.hmt.domain.RedPacketsMessage;
import com.belviro.hmt.domain.ShareGroupMessage;
import com.belviro.hmt.domain.SuperGroupMessage;
import com.belviro.hmt.domain.VideoGroupMessage;
import com.belviro.hmt.domain.VoiceGroupMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.TimeUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Implements PlatformActionListener so the instance can be passed to ShareTools.sharePic as its
 * callback.
 */
public class SuperGroupMessageProcessor implements PlatformActionListener {

	private DbManager dm = Dbutils.getInstance().getDM();

	public void forwardSucess(SuperGroupMessage branchMessage) {
		if (ShareActivity.sendInstance != null) {
			ShareActivity.sendInstance.forwardSucess(branchMessage);
		}
	}

	public void forwardSucess(List<SuperGroupMessage> branchMessages) {
		if (ShareActivity.sendInstance != null) {
			ShareActivity.sendInstance.forwardGroupSucess(branchMessages);
		}
	}

	public void sharePicFailture(String result) {
		if (ShareActivity.sendInstance != null) {
			ToastTools.show(ShareActivity.sendInstance, result);
		}
	}

	/**
	 * The "MORE" platform opens the system share sheet with a fixed caption built from HMT_HOST
	 * plus the returned path, and only while a group chat screen exists; any other platform name
	 * goes to sharePic with this object as listener.
	 */
	public void sharePicSucess(String returnURL, String sharePlatForm) {
		if ("MORE".equals(sharePlatForm)) {
			if (GroupChatActivity.mGroupChatActivity != null) {
				ShareTools.shareSystem(GroupChatActivity.mGroupChatActivity,
						"【图片】 " + MyApplication.HMT_HOST + returnURL + " (分享@蝴蝶云客户端)");
			}
		} else {
			ShareTools.sharePic(sharePlatForm, MyApplication.HMT_HOST + returnURL, this);
		}

	}

	/**
	 * The deleted check runs first, so a removed message never reaches the on-screen scan.
	 * getLocalGroupCenterMessage runs for every message that passes both checks, but only messages
	 * of the listed types are saved and added to the batch.
	 */
	public void noCheckMessage(List<SuperMessage> lists) throws ParseException {
		List<GroupChatEntity> chatEntities = new ArrayList<GroupChatEntity>();
		for (SuperMessage msg : lists) {
			if (!isMessageDelete(msg.getId()) && !isCurrentHas(msg)) {
				MessageUtils.getLocalGroupCenterMessage(msg, 0);
				if (msg.getType() == EnumMessageType.AREA_GROUP_CHAT || msg.getType() == EnumMessageType.GROUP_CHAT) {
					GroupMessage message = (GroupMessage) msg;
					GroupChatText chatText = ChatUtils.saveGroupChatText(message);
					chatEntities.add(chatText);
				} else if (msg.getType() == EnumMessageType.SEND_AREA_GROUP_PIC
						|| msg.getType() == EnumMessageType.SEND_CUSTOM_GROUP_PIC) {
					PicGroupMessage picMessage = (PicGroupMessage) msg;
					GroupChatPic chatPic = ChatUtils.saveGroupChatPic(picMessage);
					chatEntities.add(chatPic);

				} else if (msg.getType() == EnumMessageType.RED_PACEKTS
						|| msg.getType() == EnumMessageType.CUSTOM_GROUP_RED_PACEKTS
						|| msg.getType() == EnumMessageType.AREA_GROUP_RED_PACEKTS) {
					// Every red packet type is first turned into a RedPacketsMessage, then either
					// reused from the database or created by getChatRedPackets.
					RedPacketsGroupMessage groupMessage = (RedPacketsGroupMessage) msg;
					RedPacketsMessage redPacketsMessage = RedPacketsMessageUtils.createMessage(groupMessage);
					GroupChatRedPackets redPackets = getChatRedPackets(redPacketsMessage);
					chatEntities.add(redPackets);

				} else if (msg.getType() == EnumMessageType.SEND_AREA_GROUP_VOICE
						|| msg.getType() == EnumMessageType.SEND_CUSTOM_GROUP_VOICE) {
					VoiceGroupMessage voiceGroupMessage = (VoiceGroupMessage) msg;
					GroupChatAudio audio = ChatUtils.saveGroupChatAudio(voiceGroupMessage);
					chatEntities.add(audio);
				} else if (msg.getType() == EnumMessageType.SEND_AREA_GROUP_VIDEO
						|| msg.getType() == EnumMessageType.SEND_CUSTOM_GROUP_VIDEO) {
					VideoGroupMessage videoGroupMessage = (VideoGroupMessage) msg;
					GroupChatVideo video = ChatUtils.saveGroupChatVideo(videoGroupMessage);
					chatEntities.add(video);
				} else if (msg.getType() == EnumMessageType.SEND_AREA_GROUP_MAP
						|| msg.getType() == EnumMessageType.SEND_CUSTOM_GROUP_MAP) {
					MapGroupMessage mapGroupMessage = (MapGroupMessage) msg;
					GroupChatMap map = ChatUtils.saveGroupChatMap(mapGroupMessage);
					chatEntities.add(map);
				} else if (msg.getType() == EnumMessageType.SEND_AREA_GROUP_FILE
						|| msg.getType() == EnumMessageType.SEND_CUSTOM_GROUP_FILE) {
					FileGroupMessage fileGroupMessage = (FileGroupMessage) msg;
					GroupChatFile file = ChatUtils.saveGroupChatFile(fileGroupMessage);
					chatEntities.add(file);
				} else if (msg.getType() == EnumMessageType.SEND_AREA_GROUP_SHARE
						|| msg.getType() == EnumMessageType.SEND_CUSTOM_GROUP_SHARE) {
					ShareGroupMessage shareGroupMessage = (ShareGroupMessage) msg;
					GroupChatShare share = ChatUtils.saveGroupChatShare(shareGroupMessage);
					chatEntities.add(share);
				}

			}
		}

		// With no group chat screen open, the entities are still saved, but the batch is
		// discarded; an empty batch is still handed to the screen.
		if (GroupChatActivity.mGroupChatActivity != null) {
			GroupChatActivity.mGroupChatActivity.updateWhenLoadMessage(chatEntities);
		}

	}

	/**
	 * Scans the open screen's history list one by one and skips entries whose net id is null; with
	 * no screen or an empty list the answer is false.
	 */
	public boolean isCurrentHas(SuperMessage msg) {
		boolean isHas = false;
		if (GroupChatActivity.mGroupChatActivity != null) {
			List<GroupChatEntity> currentList = GroupChatActivity.mGroupChatActivity.getCurrentHistoryList();
			if (currentList != null && currentList.size() > 0) {
				for (GroupChatEntity entity : currentList) {
					// The Integer is unboxed and compared by value, so an entry with local net id
					// 42 matches a message whose id is 42.
					if (entity.getLocalNetMessageId() != null
							&& entity.getLocalNetMessageId() == msg.getId().intValue()) {
						return true;
					}
				}

			}
		}

		return isHas;
	}

	/**
	 * Looks up this user's stored red packet by group and uuid (stored as subId). A hit is reused;
	 * a miss builds a MyChatMessage and saves both a group chat entity and the red packet row.
	 */
	public GroupChatRedPackets getChatRedPackets(RedPacketsMessage message) throws ParseException {
		WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
				.and("groupId", "=", message.getGrouparea()).and("subId", "=", message.getUuid());
		GroupChatRedPackets redPackets = null;
		try {
			// A DbException is only printed and leaves redPackets null, so the code then builds
			// and saves a new row.
			redPackets = dm.selector(GroupChatRedPackets.class).where(whereBuilder).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (redPackets != null) {
			// On a hit only the in-memory object gets the message's net id; the row is not saved
			// again here.
			redPackets.setLocalNetMessageId(message.getId());
			return redPackets;
		} else {
			MyChatMessage msg = new MyChatMessage();
			msg.setHeadPic(message.getHeadPic());
			msg.setUuid(message.getUuid());
			msg.setRedPapper_id(message.getPacektid());
			msg.setDate(TimeUtils.parseAllDateTime(message.getTime()));
			msg.setPacketsType(message.getPackettype());
			// If the sender is the logged-in user the packet is marked as sent, otherwise as
			// received.
			if (MyApplication.instance.hmtUser.getUserid().equals(message.getUsername())) {
				msg.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
			} else {
				msg.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
			}
			msg.setStatus(EnumMessageStatus.NOT_READ);
			msg.setMarkName(message.getMarkName());
			msg.setLocalMessageType(EnumLocalMessageType.REDPACKETS);
			RedPacektsMessageProcessor.setContent(message, msg);
			msg.setGroupName(message.getGroupareaname());
			msg.setGroupId(message.getGrouparea());
			// The message type is set to MESSAGE_AREA_GROUP for every red packet built here,
			// whichever red packet type arrived.
			msg.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
			msg.setNetId(message.getId());
			msg.setFriendname(message.getUsername());

			redPackets = ChatUtils.getGroupChatRedpackets(msg);
			GroupChatEntity chatEntity = ChatUtils.getGroupChatEntity(msg);
			// The chat entity is saved before the red packet row. A failure in either save is only
			// printed, and the built red packet is still returned.
			try {
				dm.saveOrUpdate(chatEntity);
				dm.saveOrUpdate(redPackets);
			} catch (DbException e) {
				e.printStackTrace();
			}
			return redPackets;
		}
	}

	/**
	 * The sender's own revoke succeeded: the screen and stored messages are updated with the last
	 * flag set to true. revoke below does the same with false.
	 */
	public void revokeSucess(String uuid) {
		if (GroupChatActivity.mGroupChatActivity != null) {
			GroupChatActivity.mGroupChatActivity.ifRevokeSuccess(true, uuid, true);
		}
		ChatUtils.revokeGroupMessageSuccess(uuid, true);
	}

	/**
	 * On failure the result text goes where the uuid normally goes, and no stored message is
	 * changed.
	 */
	public void revokeFailture(String result) {
		if (GroupChatActivity.mGroupChatActivity != null) {
			GroupChatActivity.mGroupChatActivity.ifRevokeSuccess(false, result, true);
		}
	}

	public void revoke(String uuid) {
		if (GroupChatActivity.mGroupChatActivity != null) {
			GroupChatActivity.mGroupChatActivity.ifRevokeSuccess(true, uuid, false);
		}
		ChatUtils.revokeGroupMessageSuccess(uuid, false);
	}

	/**
	 * When a group chat screen is open, lists must hold at least one message, because its first
	 * entry decides the group. Only a match with the open group clears the screen and reloads it;
	 * with no screen open nothing is saved.
	 */
	public void lastSizeMessage(List<SuperMessage> lists) throws ParseException {
		if (GroupChatActivity.mGroupChatActivity != null) {
			String GroupId = GroupChatActivity.mGroupChatActivity.groupId;
			SuperMessage msg = lists.get(0);
			String currentGroupId = getGroupId(msg);
			if (currentGroupId.equals(GroupId)) {
				GroupChatActivity.mGroupChatActivity.clearUI();
				noCheckMessage(lists);
			}

		}
	}

	/**
	 * The three share callbacks have empty bodies, so completion, error and cancel from a platform
	 * cause no action here.
	 */
	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {

	}

	@Override
	public void onCancel(Platform platform, int i) {

	}

	/**
	 * Text, picture, voice, video, file and share types read the group id from the group message,
	 * and RED_PACEKTS reads it from grouparea; any other type returns the initial empty value.
	 */
	private String getGroupId(SuperMessage msg) {
		String groupId = "";
		if (msg.getType() == EnumMessageType.AREA_GROUP_CHAT || msg.getType() == EnumMessageType.GROUP_CHAT
				|| msg.getType() == EnumMessageType.SEND_AREA_GROUP_PIC
				|| msg.getType() == EnumMessageType.SEND_CUSTOM_GROUP_PIC
				|| msg.getType() == EnumMessageType.SEND_AREA_GROUP_VOICE
				|| msg.getType() == EnumMessageType.SEND_CUSTOM_GROUP_VOICE
				|| msg.getType() == EnumMessageType.SEND_AREA_GROUP_VIDEO
				|| msg.getType() == EnumMessageType.SEND_CUSTOM_GROUP_VIDEO
				|| msg.getType() == EnumMessageType.SEND_AREA_GROUP_FILE
				|| msg.getType() == EnumMessageType.SEND_CUSTOM_GROUP_FILE
				|| msg.getType() == EnumMessageType.SEND_AREA_GROUP_SHARE
				|| msg.getType() == EnumMessageType.SEND_CUSTOM_GROUP_SHARE) {
			SuperGroupMessage groupMessage = (SuperGroupMessage) msg;
			groupId = groupMessage.getGroupid();
		} else if (msg.getType() == EnumMessageType.RED_PACEKTS) {
			RedPacketsMessage redPacketsMessage = (RedPacketsMessage) msg;
			groupId = redPacketsMessage.getGrouparea();
		}
		return groupId;
	}

	/**
	 * A message counts as deleted when a RemoveMessageEntity row of group type exists for this
	 * user and net id. A DbException is printed and counted as not deleted, so the message is
	 * processed.
	 */
	private boolean isMessageDelete(Integer neId) {
		boolean isDelete = false;
		WhereBuilder b = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and(
				"localNetMessageId", "=", neId).and("type", "=", RemoveMessageEntity.GROUP_TYPE);
		try {
			RemoveMessageEntity findFirst = dm.selector(RemoveMessageEntity.class).where(b).findFirst();
			if (findFirst != null) {
				isDelete = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isDelete;
	}
}
