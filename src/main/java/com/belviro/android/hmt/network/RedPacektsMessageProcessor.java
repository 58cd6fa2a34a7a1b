/*
 * Receives red-packet messages for private and group chats. A notification decision is posted to
 * the main thread; meanwhile a MyChatMessage model is built, given its text by setContent, and
 * acknowledged to the server. The model is then stored under the private or group table, chosen by
 * send type. A matching open chat screen marks the message read and zeroes the unread count.
 * Packet messages finally update the session list.
 */
package com.belviro.android.hmt.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupChatRedPackets;
import com.belviro.android.hmt.entity.MyChatMessage;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatRedPackets;
import com.belviro.android.hmt.util.AppForgroundUtils;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.CurrentPageUtils;
import com.belviro.android.hmt.util.MessageListener;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.ProcessMessageUtils;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.enums.EnumMessageType;
import com.belviro.enums.EnumPacketsType;
import com.belviro.enums.EnumSendtype;
import com.belviro.hmt.domain.RedPacketsMessage;
import com.belviro.tools.TimeUtils;

import java.text.ParseException;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class RedPacektsMessageProcessor {

	/**
	 * The database handle is obtained when the processor is created and serves every lookup and
	 * write below.
	 */
	private DbManager dm = Dbutils.getInstance().getDM();

	/**
	 * 接收红包消息(单聊和群聊)
	 */
	public void receiveMessage(final RedPacketsMessage redPacketsMessage) throws ParseException {
		// The post is asynchronous, so the notification decision runs on the main looper alongside
		// or after the storage work below.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try{
					Boolean isSelfMessage = redPacketsMessage.getUsername().equals(
							MyApplication.instance.hmtUser.getUserid());
					Activity curActivity = CurrentPageUtils.getGlobleActivity();
					// Only messages from others notify, in three cases: the app is in the
					// background (this uses the application context); a private chat with a
					// different friend is open; or any page other than HomeActivity or
					// PrivateChatActivity is open.
					if (!AppForgroundUtils.isAppOnForeground() && !isSelfMessage){
						MessageListener messageListener = MessageListener.getMessageInstance();
						messageListener.notifyMessage(NewApplication.instance, redPacketsMessage);
					}else if ((curActivity instanceof PrivateChatActivity) && !isSelfMessage){
						if(! ((PrivateChatActivity)curActivity).friendName.equals(redPacketsMessage.getUsername())){
							MessageListener messageListener = MessageListener.getMessageInstance();
							messageListener.notifyMessage(curActivity, redPacketsMessage);
						}
					}else if (!(curActivity instanceof HomeActivity) && !isSelfMessage){
						MessageListener messageListener = MessageListener.getMessageInstance();
						messageListener.notifyMessage(curActivity, redPacketsMessage);
					}
				} catch(Exception e){
					e.printStackTrace();
				}
			}
		});

		// count drops to 0 when the matching chat screen is open.
		int count = 1;//创建新消息列表时使用
		//1.前期数据
		redPacketsMessage.setFriendname(redPacketsMessage.getUsername());
		MyChatMessage model = new MyChatMessage();
		model.setHeadPic(redPacketsMessage.getHeadPic());
		model.setUuid(redPacketsMessage.getUuid());
		model.setRedPapper_id(redPacketsMessage.getPacektid());
		// parseAllDateTime may throw ParseException, which leaves receiveMessage before anything
		// is stored.
		model.setDate(TimeUtils.parseAllDateTime(redPacketsMessage.getTime()));
		model.setPacketsType(redPacketsMessage.getPackettype());
		model.setIsFromOrTO(EnumLocalMessageType.MESSAGE_RECEIEVE);
		model.setStatus(EnumMessageStatus.NOT_READ);
		model.setMarkName(redPacketsMessage.getMarkName());
		model.setNetId(redPacketsMessage.getId());

		//2.设置message对象的content
		setContent(redPacketsMessage, model);
		// SELF_SEND takes the private path, while GROUP_SEND and CUSTOM_GROUP_SEND take the group
		// path; any other send type goes straight to the final session step.
		if (redPacketsMessage.getSendtype() == EnumSendtype.SELF_SEND) {//发送来源是单聊
			//单聊发送回执
			CallUtils.sendClientWithNoTools("redPacektsMessageAction", "feedBackRecevierPrivateMessage",
					new Class[]{String.class},
					new Object[]{redPacketsMessage.getUuid()});

			model.setFriendname(redPacketsMessage.getFriendname());
			model.setPosition(redPacketsMessage.getPosition());

			// A row is matched by friend, current user and the uuid as subId, so a redelivered
			// message finds its existing row instead of creating a second one.
			WhereBuilder builder = WhereBuilder.b("friendName", "=", redPacketsMessage.getFriendname())
					.and("userName", "=", MyApplication.instance.hmtUser.getUserid())
					.and("subId", "=", redPacketsMessage.getUuid());
			PrivateChatRedPackets messagetable  = null;
			try {
				 messagetable  = dm.selector(PrivateChatRedPackets.class).where(builder).findFirst();
			} catch (DbException e) {
				e.printStackTrace();
			}

			// A new row is always built, but it is written only for RED_PACEKTS; claim notices are
			// shown but not saved here.
			if(messagetable == null) {
				messagetable = ChatUtils.getPrivateChatRedpackets(model);
				PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(model);
				if(redPacketsMessage.getType() == EnumMessageType.RED_PACEKTS) {
					try {
						dm.saveOrUpdate(privateChatEntity);
						dm.saveOrUpdate(messagetable);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}

			//若在私聊页面,更新消息列表;若不在认为未读
			if (PrivateChatActivity.mPrivateActivity != null &&
					PrivateChatActivity.mPrivateActivity.friendName.equals(redPacketsMessage.getFriendname())) {
				if (PrivateChatActivity.mPrivateActivity != null) {
					messagetable.setStatus(EnumMessageStatus.HAS_READ.name());
					PrivateChatActivity.mPrivateActivity.updatePrivateMessage(messagetable);
					count = 0;
				}
			}
		}else if (redPacketsMessage.getSendtype() == EnumSendtype.GROUP_SEND ||
				redPacketsMessage.getSendtype() == EnumSendtype.CUSTOM_GROUP_SEND){//区域群聊,自定义群聊
			//发送群消息回执
			CallUtils.sendClientWithNoTools("redPacektsMessageAction", "feedBackRecevierGroupMessage",
					new Class[]{String.class, Boolean.class},
					new Object[]{redPacketsMessage.getUuid(),
							MessageUtils.isGroupChatViewOpening(redPacketsMessage.getGrouparea())});

			model.setGroupName(redPacketsMessage.getGroupareaname());
			model.setGroupId(redPacketsMessage.getGrouparea());
			model.setGroupHeadPic(redPacketsMessage.getGroupHeadPic());
			model.setFriendname(redPacketsMessage.getUsername());

			// GROUP_SEND is stored as an area group and CUSTOM_GROUP_SEND as a custom group.
			if(redPacketsMessage.getSendtype() == EnumSendtype.GROUP_SEND) {
				model.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
			}else {
				model.setMesssageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP);
			}

			// Group rows are matched by current user, group id and uuid.
			WhereBuilder builder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
					.and("groupId", "=", redPacketsMessage.getGrouparea())
					.and("subId", "=", redPacketsMessage.getUuid());
			GroupChatRedPackets messagetable  = null;
			try {
				messagetable  = dm.selector(GroupChatRedPackets.class).where(builder).findFirst();
			} catch (DbException e) {
				e.printStackTrace();
			}

			if(messagetable == null) {
				messagetable = ChatUtils.getGroupChatRedpackets(model);
				GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(model);
				if(redPacketsMessage.getType() == EnumMessageType.RED_PACEKTS) {
					try {
						dm.saveOrUpdate(groupChatEntity);
						dm.saveOrUpdate(messagetable);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}

			//若在群聊页面,更新消息列表;若不在认为未读
			if (GroupChatActivity.mGroupChatActivity != null &&
					GroupChatActivity.mGroupChatActivity.groupId.equals(redPacketsMessage.getGrouparea())) {
				if (GroupChatActivity.mGroupChatActivity != null) {
					messagetable.setStatus(EnumMessageStatus.HAS_READ.name());
					GroupChatActivity.mGroupChatActivity.updateGroupMessage(messagetable);
					count = 0;
				}
			}
		}

		// Only packet messages reach the session list; claim notices leave it unchanged.
		if(redPacketsMessage.getType() == EnumMessageType.RED_PACEKTS) {
			//更新消息 和 新消息列表
			ProcessMessageUtils.saveOrUpdateRedPacketsSession(redPacketsMessage, count);
		}
	}

	/**
	 * Sets the model's type, local type and display text from the message type; any other type
	 * leaves them unset. Normal and lucky packets show the sender's mark, or a default prompt when
	 * there is none, and other packet kinds show empty text.
	 */
	public static void setContent(RedPacketsMessage redPacketsMessage,
                                  MyChatMessage model) {
		if(redPacketsMessage.getType() == EnumMessageType.RED_PACEKTS) {//发红包
			model.setType(EnumMessageType.RED_PACEKTS);
			model.setLocalMessageType(EnumLocalMessageType.REDPACKETS);
			if (redPacketsMessage.getPackettype().equals(EnumPacketsType.RED_PACKETS_NORMAL)
					|| redPacketsMessage.getPackettype().equals(EnumPacketsType.RED_PACKETS_FOR_LUCKY)) {
				if (redPacketsMessage.getMark() != null) {//自定义备注
					model.setContend(redPacketsMessage.getMark());
				} else {
					model.setContend("发红包啦，快点拆开看看吧");
				}
			} else {
				model.setContend("");
			}
		}else if(redPacketsMessage.getType() == EnumMessageType.PACEKTS_OHTER_RECEIVE_SUCESS){//别人领取的消息
			model.setType(EnumMessageType.PACEKTS_OHTER_RECEIVE_SUCESS);
			model.setLocalMessageType(EnumLocalMessageType.PACEKTS_RECEIVE_SUCESS);
			receieveRedContent(redPacketsMessage,
					checkNameLength(redPacketsMessage.getMarkName())+
							"领取了你的",
					checkNameLength(redPacketsMessage.getFriendname())+
							"领取了你的",
					model);
		}else if(redPacketsMessage.getType() == EnumMessageType.PACEKTS_SELF_RECEIVE_SUCESS){//自己领取的消息
			model.setLocalMessageType(EnumLocalMessageType.PACEKTS_RECEIVE_SUCESS);
			model.setType(EnumMessageType.PACEKTS_SELF_RECEIVE_SUCESS);
			receieveRedContent(redPacketsMessage,
					"您领取了"+checkNameLength(redPacketsMessage.getMarkName())+"的",
					"您领取了"+checkNameLength(redPacketsMessage.getFriendname())+"的",
					model);
		}
	}

	/**
	 * Names longer than 8 characters become their first 7 plus "...", so a 10-character name shows
	 * 7 characters and "..."; 8 or fewer stay as they are, and null stays null.
	 */
	private static String checkNameLength(String name){
		if (name == null) {
			return null;
		}
		if (name.length()>8){
			return name.substring(0, 7)+"...";
		}
		return name;
	}

	/**
	 * The mark-name text is used when a mark name exists, otherwise the friend-name text; the
	 * caller builds both before this choice.
	 */
	private static void receieveRedContent(RedPacketsMessage redPacketsMessage,
										   String markNameContent,
										   String friendNameContent,
										   MyChatMessage model){
		if (redPacketsMessage.getMarkName() != null){
			model.setContend(markNameContent);
		}else{
			model.setContend(friendNameContent);
		}
	}
}
