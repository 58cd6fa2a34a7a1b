/*
 * Handles private-chat callbacks from the network layer: results of forwarding and picture
 * sharing, revocations, and batches of fetched private messages. For a batch, noCheckMessage drops
 * messages the user removed locally or that the open chat already shows, and sets the friend name
 * on incoming ones. It then stores each message by type through ChatUtils and related helpers and
 * hands the stored entities to the open PrivateChatActivity in one call. lastSizeMessage runs the
 * same path after clearing that screen, but only when the batch belongs to the friend being
 * viewed. Screen hooks are reached through static activity instances and are skipped when those
 * are null; database reads and writes go through one DbManager field.
 */
package com.belviro.android.hmt.network;

import android.os.Environment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.MyChatMessage;
import com.belviro.android.hmt.entity.PrivateChatAudio;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatFile;
import com.belviro.android.hmt.entity.PrivateChatMap;
import com.belviro.android.hmt.entity.PrivateChatPic;
import com.belviro.android.hmt.entity.PrivateChatRedPackets;
import com.belviro.android.hmt.entity.PrivateChatShare;
import com.belviro.android.hmt.entity.PrivateChatText;
import com.belviro.android.hmt.entity.PrivateChatTransferAccount;
import com.belviro.android.hmt.entity.PrivateChatVideo;
import com.belviro.android.hmt.entity.RemoveMessageEntity;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.RedPacketsMessageUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.FilePrivateMessage;
import com.belviro.hmt.domain.MapPrivateMessage;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.domain.RecoderVoiceMessage;
import com.belviro.hmt.domain.RedPacketsMessage;
import com.belviro.hmt.domain.RedPacketsPrivateMessage;
import com.belviro.hmt.domain.SharePrivateMessage;
import com.belviro.hmt.domain.SuperPrivateMessage;
import com.belviro.hmt.domain.TransferAccountMessage;
import com.belviro.hmt.domain.VideoPrivateMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.FileTools;
import com.belviro.tools.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Registered as its own share listener in sharePicSucess; the three listener callbacks at the end
 * are empty, so share results are not reported back from here.
 */
public class SuperPrivateMessageProcessor implements PlatformActionListener {

	/**
	 * Taken from the Dbutils singleton when the processor is created; isMessageDelete and
	 * getPrivateChatRedPackets use it.
	 */
	DbManager dm = Dbutils.getInstance().getDM();

	/**
	 * Passes a single forwarded message to the open share screen; with no share screen open the
	 * result is dropped.
	 */
	public void forwardSucess(SuperPrivateMessage branchMessage) {
		if (ShareActivity.sendInstance != null) {
			ShareActivity.sendInstance.forwardSucess(branchMessage);
		}
	}
	
	/**
	 * List variant, which calls forwardPrivateSucess on the share screen rather than
	 * forwardSucess.
	 */
	public void forwardSucess(List<SuperPrivateMessage> branchMessages) {
		if (ShareActivity.sendInstance != null) {
		 	ShareActivity.sendInstance.forwardPrivateSucess(branchMessages);
		}
	}

	public void sharePicSucess(String returnURL, String sharePlatForm) {

		// "MORE" opens the system share sheet from the private chat screen with a text made of a
		// picture label, the host plus returnURL, and a client tag. Any other value is passed to
		// ShareTools.sharePic as the platform name.
		if ("MORE".equals(sharePlatForm)) {
			if (PrivateChatActivity.mPrivateActivity != null) {
				ShareTools.shareSystem(PrivateChatActivity.mPrivateActivity, "【图片】 "
						+ MyApplication.HMT_HOST + returnURL
						+ " (分享@蝴蝶云客户端)");
			}
			// Returning here keeps the platform share below from also running.
			return;
		}

		ShareTools.sharePic(sharePlatForm, MyApplication.HMT_HOST + returnURL,
				this);

	}

	/**
	 * The failure text is shown as a toast only while the share screen exists; otherwise nothing
	 * is reported.
	 */
	public void sharePicFailture(String result) {
		if (ShareActivity.sendInstance != null) {
			ToastTools.show(ShareActivity.sendInstance, result);
		}
	}

	/**
	 * Messages are handled in list order, and the screen receives only those that passed both
	 * filters. An empty input list still calls updateWhenLoadMessage with an empty list when the
	 * chat screen is open.
	 */
	public void noCheckMessage(List<SuperMessage> lists) throws ParseException {
		List<PrivateChatEntity> privateChatEntityList = new ArrayList();
		for (SuperMessage superMessage : lists) {
			// Skips messages whose id is recorded as removed for this user, or that already appear
			// in the open chat's history, so a repeated fetch adds nothing twice.
			if(!isMessageDelete(superMessage.getId()) && !isCurrentHas(superMessage)){
				// Runs first so that, for incoming messages, the friend name is already set to the
				// sender when the message is recorded and saved below.
				loadMessage(superMessage);
				MessageUtils.getLocalPrivateCenterMessage(superMessage,0);
				// Types without a case here still go through the two calls above but add nothing
				// to the list for the screen.
				switch (superMessage.getType()) {
					case PRIVATE_CHAT:
						ChatMessage chatMessage = (ChatMessage) superMessage;
						//添加消息到单聊列表
						PrivateChatText privateChatText = ChatUtils.savePrivateChatText(chatMessage);
						privateChatEntityList.add(privateChatText);
						break;
					case SEND_PIC:
						PicUploadMessage picUploadMessage = (PicUploadMessage) superMessage;
						//添加消息到单聊列表
						PrivateChatPic privateChatPic = ChatUtils.savePrivateChatPic(picUploadMessage);
						privateChatEntityList.add(privateChatPic);
						break;
					// Red packets are converted to a RedPacketsMessage and looked up locally
					// first, so a packet already stored is reused instead of being saved again.
					case RED_PACEKTS:
						RedPacketsPrivateMessage redPacketsPrivateMessage = (RedPacketsPrivateMessage) superMessage;
						RedPacketsMessage redPacketsMessage = RedPacketsMessageUtils.createMessage(redPacketsPrivateMessage);
						//添加消息到单聊列表
						PrivateChatRedPackets privateChatRedPackets = getPrivateChatRedPackets(redPacketsMessage);
						privateChatEntityList.add(privateChatRedPackets);
						break;
					case SEND_VOICE_MESSAGE:
						RecoderVoiceMessage voiceMessage = (RecoderVoiceMessage) superMessage;
						String strFileName = voiceMessage.getFileName();
						// Audio bytes go into a hidden folder on external storage, which is
						// created first if it is absent.
						String dir = Environment.getExternalStorageDirectory() +
								"/.hmt_recorder_audios/";
						FileTools.createFolder(dir);
						// The canonical-path check keeps a name such as "../x" from being written
						// outside that folder. The chat record is saved whether or not the bytes
						// are.
						if (strFileName == null || isInsideFolder(dir, strFileName)) {
							ChatUtils.saveAudio(voiceMessage.getBytes(), dir, strFileName);
						}
						PrivateChatAudio privateChatAudio = ChatUtils.savePrivateChatAudio(voiceMessage);
						//添加消息到单聊列表
						privateChatEntityList.add(privateChatAudio);
						break;
					case SEND_PRIVATE_VIDEO:
						VideoPrivateMessage videoPrivateMessage = (VideoPrivateMessage) superMessage;
						//添加消息到单聊列表
						PrivateChatVideo privateChatVideo = ChatUtils.savePrivateChatVideo(videoPrivateMessage);
						privateChatEntityList.add(privateChatVideo);
						break;
					case SEND_PRIVATE_MAP:
						MapPrivateMessage mapPrivateMessage = (MapPrivateMessage)superMessage;
						//添加消息到单聊列表
						PrivateChatMap privateChatMap = ChatUtils.savePrivateChatMap(mapPrivateMessage);
						privateChatEntityList.add(privateChatMap);
						break;
					case SEND_TRANSFER_ACCOUNT:
						TransferAccountMessage transferAccountMessage = (TransferAccountMessage)superMessage;
						//添加转账消息到单聊列表
						PrivateChatTransferAccount privateChatTransferAccount = ChatUtils.savePrivateChatTransferAccount(transferAccountMessage);
						privateChatEntityList.add(privateChatTransferAccount);
						break;
					// Sent and received transfers are stored by the same helper.
					case RECEIVE_TRANSFER_ACCOUNT:
						TransferAccountMessage transferAccountMessageReceive = (TransferAccountMessage)superMessage;
						//转账消息到达单聊列表
						PrivateChatTransferAccount privateChatTransferReceive = ChatUtils.savePrivateChatTransferAccount(transferAccountMessageReceive);
						privateChatEntityList.add(privateChatTransferReceive);
						break;
					case SEND_PRIVATE_FILE:
						FilePrivateMessage filePrivateMessage = (FilePrivateMessage) superMessage;
						//添加文件消息到单聊列表
						PrivateChatFile privateChatFile = ChatUtils.savePrivateChatFile(filePrivateMessage);
						privateChatEntityList.add(privateChatFile);
						break;
					case SEND_PRIVATE_SHARE:
						SharePrivateMessage sharePrivateMessage = (SharePrivateMessage) superMessage;
						//添加分享消息到单聊列表
						PrivateChatShare privateChatShare = ChatUtils.savePrivateChatShare(sharePrivateMessage);
						privateChatEntityList.add(privateChatShare);
						break;
				}
			}
		}

		// One bulk update after the loop rather than one per message.
		if(PrivateChatActivity.mPrivateActivity != null){
			PrivateChatActivity.mPrivateActivity.updateWhenLoadMessage(privateChatEntityList);
		}

	}

	/**
	 * Resolves both paths canonically and requires the file's path to start with the folder path
	 * plus a separator. For dir /a/b, name c.amr gives /a/b/c.amr and passes, while ../c.amr gives
	 * /a/c.amr and fails. Any IOException counts as outside.
	 */
	private static boolean isInsideFolder(String dir, String fileName) {
		try {
			String base = new File(dir).getCanonicalPath() + File.separator;
			return new File(dir, fileName).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * True when a RemoveMessageEntity row matches the current user id, this net message id and the
	 * private type. A database error is logged and reported as not deleted.
	 */
	private boolean isMessageDelete(Integer neId) {
		boolean isDelete = false;
		WhereBuilder whereBuilder = WhereBuilder.b("userName", "=",
				MyApplication.instance.hmtUser.getUserid()).and
				("localNetMessageId", "=", neId).and("type", "=", RemoveMessageEntity.PRIVATE_TYPE);
		try {
			RemoveMessageEntity removeMessageEntity = dm.selector(RemoveMessageEntity.class).where(whereBuilder).findFirst();
			if(removeMessageEntity != null){
				isDelete = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isDelete;
	}

	/**
	 * Scans the open chat's history for an entry whose local net id equals the message id. It
	 * compares int values, so two distinct Integer objects with the same value match. Entries
	 * without a net id are skipped, and with no screen or an empty history the result is false.
	 */
	public boolean isCurrentHas(SuperMessage superMessage) {
		boolean isHas = false;
		if (PrivateChatActivity.mPrivateActivity != null) {
			List<PrivateChatEntity> list = PrivateChatActivity.mPrivateActivity.getCurrentHistoryList();
			if(list != null && list.size() >0){
				for (PrivateChatEntity entity : list) {
					if(entity.getLocalNetMessageId() != null){
						if (entity.getLocalNetMessageId().intValue() == superMessage.getId().intValue()) {
							isHas = true;
							break;
						}
					}
				}
			}
		}
		return isHas;
	}

	/**
	 * Looks up a stored red packet by friend name, current user id and the packet uuid as subId; a
	 * lookup error leaves it null. A found row only gets its local net id set in memory and is not
	 * saved again. Otherwise the method builds an unread MyChatMessage and saves both the chat
	 * entity and the red packet row built from it.
	 */
	private PrivateChatRedPackets getPrivateChatRedPackets(RedPacketsMessage redPacketsMessage) throws ParseException {
		WhereBuilder whereBuilder = WhereBuilder.b("friendName", "=", redPacketsMessage.getFriendname())
				.and("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("subId", "=", redPacketsMessage.getUuid());
		PrivateChatRedPackets privateChatRedPackets = null;
		try {
			privateChatRedPackets = dm.selector(PrivateChatRedPackets.class).where(whereBuilder).findFirst();
		} catch (DbException e1) {
			e1.printStackTrace();
		}

		if(privateChatRedPackets != null){
			privateChatRedPackets.setLocalNetMessageId(redPacketsMessage.getId());
		}else {
			MyChatMessage myChatMessage = new MyChatMessage();
			myChatMessage.setHeadPic(redPacketsMessage.getHeadPic());
			myChatMessage.setUuid(redPacketsMessage.getUuid());
			myChatMessage.setRedPapper_id(redPacketsMessage.getPacektid());
			// A time string that does not parse throws ParseException, which propagates out of
			// noCheckMessage and stops the rest of the batch.
			myChatMessage.setDate(TimeUtils.parseAllDateTime(redPacketsMessage.getTime()));
			myChatMessage.setPacketsType(redPacketsMessage.getPackettype());
			// Marked as sent when the packet's username equals the current user id, and as
			// received otherwise.
			if (MyApplication.instance.hmtUser.getUserid().equals(redPacketsMessage.getUsername())) {
				myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);
			} else {
				myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
			}
			myChatMessage.setStatus(EnumMessageStatus.NOT_READ);
			myChatMessage.setMarkName(redPacketsMessage.getMarkName());
			myChatMessage.setLocalMessageType(EnumLocalMessageType.REDPACKETS);
			RedPacektsMessageProcessor.setContent(redPacketsMessage, myChatMessage);
			myChatMessage.setFriendname(redPacketsMessage.getFriendname());
			myChatMessage.setNetId(redPacketsMessage.getId());
			privateChatRedPackets = ChatUtils.getPrivateChatRedpackets(myChatMessage);

			PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(myChatMessage);
			try {
				dm.saveOrUpdate(privateChatEntity);
				dm.saveOrUpdate(privateChatRedPackets);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		return privateChatRedPackets;
	}

	/**
	 * On success the uuid is passed with both flags true, and the ChatUtils update runs even when
	 * no chat screen is open.
	 */
	public void revokeSucess(String uuid) {
		if(PrivateChatActivity.mPrivateActivity != null){
			PrivateChatActivity.mPrivateActivity.ifRevokeSuccess(true, uuid,true);
		}
		ChatUtils.revokePrivateMessageSuccess(uuid, true);
	}

	/**
	 * The failure text goes in the argument position that carries the uuid on success, and no
	 * database change is made.
	 */
	public void revokeFailture(String result) {
		if(PrivateChatActivity.mPrivateActivity != null){
			PrivateChatActivity.mPrivateActivity.ifRevokeSuccess(false, result, true);
		}
	}

	/**
	 * Same as revokeSucess except that the final flag is false, both for the screen and for
	 * ChatUtils.
	 */
	public void revoke(String uuid) {
		if(PrivateChatActivity.mPrivateActivity != null){
			PrivateChatActivity.mPrivateActivity.ifRevokeSuccess(true, uuid, false);
		}
		ChatUtils.revokePrivateMessageSuccess(uuid, false);
	}

	/**
	 * Expects a non-empty list: only the first message decides whether the batch belongs to the
	 * friend being viewed, either as its sender or through its friend name. Batches for other
	 * friends, and any batch while no chat screen exists, are ignored.
	 */
	public void lastSizeMessage(List<SuperMessage> lists) throws ParseException {
		if(PrivateChatActivity.mPrivateActivity != null){

			String friendName = PrivateChatActivity.mPrivateActivity.friendName;
			SuperMessage superMessage = lists.get(0);
			String messageFriendName = getFriendName(superMessage);
			//隔绝别人发来的数据
			if(superMessage.getUsername().equals(friendName) || messageFriendName.equals(friendName)){
				// The screen is cleared before reloading so the loaded messages replace what was
				// shown.
				PrivateChatActivity.mPrivateActivity.clearUI();
				noCheckMessage(lists);
			}
		}

	}

	/**
	 * Returns the empty string for types without a case here, such as maps and transfers. For
	 * those types the equals check in lastSizeMessage therefore compares against "" rather than
	 * null.
	 */
	private String getFriendName(SuperMessage superMessage) {
		String friendName = "";
		switch (superMessage.getType()) {
			case PRIVATE_CHAT:
				ChatMessage chatMessage = (ChatMessage) superMessage;
				friendName = chatMessage.getFriendname();
				break;
			case SEND_PIC:
				PicUploadMessage picUploadMessage = (PicUploadMessage) superMessage;
				friendName = picUploadMessage.getFriendname();
				break;
			case RED_PACEKTS:
				RedPacketsMessage redPacketsMessage = (RedPacketsMessage) superMessage;
				friendName = redPacketsMessage.getFriendname();
				break;
			case SEND_VOICE_MESSAGE:
				RecoderVoiceMessage voiceMessage = (RecoderVoiceMessage) superMessage;
				friendName = voiceMessage.getFriendname();
				break;
			case SEND_PRIVATE_VIDEO:
				VideoPrivateMessage videoPrivateMessage = (VideoPrivateMessage) superMessage;
				friendName = videoPrivateMessage.getFriendname();
				break;
			case SEND_PRIVATE_FILE:
				FilePrivateMessage filePrivateMessage = (FilePrivateMessage) superMessage;
				friendName = filePrivateMessage.getFriendname();
				break;
			case SEND_PRIVATE_SHARE:
				SharePrivateMessage sharePrivateMessage = (SharePrivateMessage) superMessage;
				friendName = sharePrivateMessage.getFriendname();
				break;
			default:
				break;
		}
		return friendName;
	}
	
	/**
	 * For a message sent by someone else, the friend name becomes the sender, so the conversation
	 * partner is stored the same way in both directions. Messages sent by the current user keep
	 * their friend name, and other types such as maps and transfers are left unchanged.
	 */
	private void loadMessage(SuperMessage superMessage) {
		EnumMessageType type = superMessage.getType();
		//别人发来的消息，好友名取发送者
		if (type == EnumMessageType.PRIVATE_CHAT || type == EnumMessageType.SEND_PIC || type == EnumMessageType.SEND_VOICE_MESSAGE
				|| type == EnumMessageType.SEND_PRIVATE_VIDEO || type == EnumMessageType.SEND_PRIVATE_FILE
				|| type == EnumMessageType.SEND_PRIVATE_SHARE) {
			SuperPrivateMessage superPrivateMessage = (SuperPrivateMessage) superMessage;
			if (!superPrivateMessage.getUsername().equals(MyApplication.instance.getCurrentUser().getName())) {
				superPrivateMessage.setFriendname(superPrivateMessage.getUsername());
			}
		}else if(type == EnumMessageType.RED_PACEKTS) {
			RedPacketsPrivateMessage redPacketsMessage = (RedPacketsPrivateMessage) superMessage;
			if (!redPacketsMessage.getUsername().equals(MyApplication.instance.getCurrentUser().getName())){
				redPacketsMessage.setFriendname(redPacketsMessage.getUsername());
			}
		}


	}
	
	/**
	 * Completion, error and cancellation from the share platform have no effect here.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}


}
