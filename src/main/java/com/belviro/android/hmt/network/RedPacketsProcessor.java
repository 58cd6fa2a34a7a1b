/*
 * Routes red packet results to whichever send or chat screen is open, using static activity fields
 * that are null when that screen is not showing. On a successful send it builds a MyChatMessage
 * from the packet and turns it into private or group chat rows through ChatUtils. It shows those
 * rows if the matching chat is open, then saves them with the shared DbManager and MessageUtils.
 * The open, receive-success and receive-failure callbacks only forward to the open private or
 * group chat screen, chosen by send type. Most view work is posted with runOnUiThread so it runs
 * on the main thread whatever thread calls in.
 */
package com.belviro.android.hmt.network;

import android.util.Log;
import android.widget.Toast;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.activity.SendRedPacketActivity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupChatRedPackets;
import com.belviro.android.hmt.entity.MyChatMessage;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatRedPackets;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.enums.EnumRedPacektsResult;
import com.belviro.enums.EnumSendtype;
import com.belviro.hmt.domain.FanRedPackets;
import com.belviro.hmt.domain.LuckyRedPackets;
import com.belviro.hmt.domain.NormalRedPackets;
import com.belviro.hmt.domain.PasswordRedPackets;
import com.belviro.hmt.domain.RedPackets;
import com.belviro.tools.TimeUtils;

import java.text.ParseException;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class RedPacketsProcessor {
	
	/**
	 * Taken once per processor from the Dbutils singleton; only sendPacektsSucess writes through
	 * it.
	 */
	private DbManager dm = Dbutils.getInstance().getDM();
	/**
	 *  发送红包成功
	 * @throws ParseException 
	 */
	public void sendPacektsSucess(final RedPackets redPackets, Integer netId, String uuid ) throws ParseException {
		// The Runnable reads the static field again when it runs rather than using a value
		// captured here.
		if (SendRedPacketActivity.sendRedPacketActivity!=null)
			SendRedPacketActivity.sendRedPacketActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SendRedPacketActivity.sendRedPacketActivity.hindLoadingPop();
					SendRedPacketActivity.sendRedPacketActivity.finish();
					// finish only requests closing, so getPoint still runs on the activity within
					// this same Runnable.
					SendRedPacketActivity.sendRedPacketActivity.getPoint();
				}
			});
		
		//创建并保存我的消息（自己发的红包消息）
		MyChatMessage myChatMessage = new MyChatMessage();
		
		// The caller's uuid and netId tie this local message to the message the server accepted.
		myChatMessage.setUuid(uuid.toString());
		myChatMessage.setRedPapper_id(redPackets.getId());
		// If this parse throws ParseException it leaves the method, so nothing below is built or
		// saved, although the send screen has already been told to close.
		myChatMessage.setDate(TimeUtils.parseAllDateTime(redPackets.getTime()));
		myChatMessage.setPacketsType(redPackets.getPackettype());
		myChatMessage.setIsFromOrTO(EnumLocalMessageType.MESSAGE_SEND);	
		// Starts as NOT_READ; only the converted row is switched to HAS_READ, and only when its
		// chat screen is open.
		myChatMessage.setStatus(EnumMessageStatus.NOT_READ);
		myChatMessage.setLocalMessageType(EnumLocalMessageType.REDPACKETS);
		myChatMessage.setMarkName(redPackets.getFriendMarkName());
		myChatMessage.setFriendname(redPackets.getFriendname());
		myChatMessage.setNetId(netId);
		setContent(myChatMessage, redPackets);
		
		// SELF_SEND takes the private chat path and GROUP_SEND or CUSTOM_GROUP_SEND the group
		// path; for any other send type the message is built but nothing is shown or saved.
		if (redPackets.getSendtype() == EnumSendtype.SELF_SEND){
			//将对话人的名称设置为另一方的名字
			myChatMessage.setFriendname(redPackets.getFriendname());
			//将消息标记为私聊消息
			myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_PRIVATE);
			
			myChatMessage.setPosition(redPackets.getPosition());
			myChatMessage.setHeadPic(redPackets.getFriendHeadPic());
			
			// Both rows are built before the display check, so the object shown on screen is the
			// same one saved below.
			PrivateChatRedPackets privateChatRedPackets = ChatUtils.getPrivateChatRedpackets(myChatMessage);
			PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(myChatMessage);

			// The message is shown only while the private chat screen is open and either matches
			// the packet's username or the packet's username is the current user. The saving below
			// happens either way, as on the group path.
			if (PrivateChatActivity.mPrivateActivity!=null&&(
					PrivateChatActivity.mPrivateActivity.friendName.equals(redPackets.getUsername())||
					redPackets.getUsername().equals(MyApplication.instance.hmtUser.getUserid()))){
				//设置回显消息的状态为已读状态
				if (PrivateChatActivity.mPrivateActivity!=null){
					// Setting HAS_READ before the save below means the stored row also counts as
					// read when the user saw it live.
					privateChatRedPackets.setStatus(EnumMessageStatus.HAS_READ.name());
					//显示到屏幕上
					PrivateChatActivity.mPrivateActivity.updatePrivateMessage(privateChatRedPackets);
				}
			}
			// A database error is only printed; MessageUtils below still runs, so one store can be
			// updated while the other is not.
			try {
				dm.saveOrUpdate(privateChatEntity);
				dm.saveOrUpdate(privateChatRedPackets);
			} catch (DbException e) {
				e.printStackTrace();
			}
			MessageUtils.savePrivateMessageEntity(privateChatRedPackets, 1);
		}else if(redPackets.getSendtype() == EnumSendtype.GROUP_SEND || redPackets.getSendtype() == EnumSendtype.CUSTOM_GROUP_SEND){
			myChatMessage.setGroupName(redPackets.getGroupName());
			// The packet's groupmark serves as the group id; the open chat's groupId is compared
			// against it below.
			myChatMessage.setGroupId(redPackets.getGroupmark());
			
			//将消息标记为地区群/自定义群消息类型
			if (redPackets.getSendtype() == EnumSendtype.GROUP_SEND)
				myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
			else if (redPackets.getSendtype() == EnumSendtype.CUSTOM_GROUP_SEND)
				myChatMessage.setMesssageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP);
			setContent(myChatMessage, redPackets);
			GroupChatRedPackets groupChatRedPackets = ChatUtils.getGroupChatRedpackets(myChatMessage);
			GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(myChatMessage);

			// Only the chat screen for this exact group shows the packet; other group screens
			// leave it unread.
			if (GroupChatActivity.mGroupChatActivity!=null && GroupChatActivity.mGroupChatActivity.groupId.equals(redPackets.getGroupmark())){
				if (GroupChatActivity.mGroupChatActivity!=null){
					groupChatRedPackets.setStatus(EnumMessageStatus.HAS_READ.name());
					//显示到屏幕上
					GroupChatActivity.mGroupChatActivity.updateGroupMessage(groupChatRedPackets);
				}	
			}
			try {
				dm.saveOrUpdate(groupChatEntity);
				dm.saveOrUpdate(groupChatRedPackets);
			} catch (DbException e) {
				e.printStackTrace();
			}
			MessageUtils.saveGroupMessageEntity(groupChatRedPackets, 1);
		}
		
	}
	
	/**
	 * Normal, Lucky and Password packets use the remark as content, a Fan packet gets an empty
	 * string, and any other subclass leaves the content as it was.
	 */
	private void setContent(MyChatMessage myChatMessage,  RedPackets redPackets){
		if(redPackets instanceof NormalRedPackets){
			myChatMessage.setContend(redPackets.getRemark());
		}else if(redPackets instanceof FanRedPackets){
			myChatMessage.setContend("");
		}else if(redPackets instanceof LuckyRedPackets){
			myChatMessage.setContend(redPackets.getRemark());
		}else if(redPackets instanceof PasswordRedPackets){
			myChatMessage.setContend(redPackets.getRemark());
		}
	}

	
	/**
	 * 消息发送失败
	 * @param result
	 */
	public void sendPacektsFailture(final EnumRedPacektsResult result){
		// Only the loading popup is hidden; the send screen stays open. NOT_ENOUGH_MONEY and
		// NOT_AGENT get fixed messages, and any other result is shown by its enum constant name.
		if (SendRedPacketActivity.sendRedPacketActivity!=null)
			SendRedPacketActivity.sendRedPacketActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SendRedPacketActivity.sendRedPacketActivity.hindLoadingPop();
					String text = null;
					if (result == EnumRedPacektsResult.NOT_ENOUGH_MONEY)
						text = "余额不足";
					else if(result == EnumRedPacektsResult.NOT_AGENT)
						text = "对方不是服务商";
					if (text != null){
						Toast.makeText(SendRedPacketActivity.sendRedPacketActivity, text, Toast.LENGTH_SHORT).show();	
					}else{
						Toast.makeText(SendRedPacketActivity.sendRedPacketActivity, result.name(), Toast.LENGTH_SHORT).show();	
					}
				}
			});
	}
	
	public void validatePasswordSucess(String payPassword){
		
	}
	
	
	
	public void validatePasswordFailture(){
		
	}
	
	
	/**
	 * 不同设备打开红包（同步）
	 */
	public void openPackets(RedPackets souceRedPackets, EnumRedPacektsResult result){
		// Unlike the receive callbacks, this forwards on the calling thread without runOnUiThread;
		// private chats get true as the last argument and group chats get false.
		if (souceRedPackets.getSendtype() == EnumSendtype.SELF_SEND){
			if (PrivateChatActivity.mPrivateActivity!=null)			
				PrivateChatActivity.mPrivateActivity.checkRedPacket(souceRedPackets, result, true);
			
		}else if(souceRedPackets.getSendtype() == EnumSendtype.GROUP_SEND || souceRedPackets.getSendtype() == EnumSendtype.CUSTOM_GROUP_SEND){
			if (GroupChatActivity.mGroupChatActivity!=null){
				GroupChatActivity.mGroupChatActivity.checkRedPacket(souceRedPackets, result, false);
			}
		}
	}
	
	/**
	 * 收到红包成功，打开红包或领取红包成功时调用
	 */
	public void receivePacektsSucess(final RedPackets soruceRedPackets, final Double money){
		// The amount and the activity itself are passed through unchanged; with no matching screen
		// open the result is dropped.
		if (soruceRedPackets.getSendtype() == EnumSendtype.SELF_SEND){
			if (PrivateChatActivity.mPrivateActivity!=null)			
				PrivateChatActivity.mPrivateActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PrivateChatActivity.mPrivateActivity.receiveRedPaperSuccess(soruceRedPackets, money, PrivateChatActivity.mPrivateActivity);
					}
				});
		}else if(soruceRedPackets.getSendtype() == EnumSendtype.GROUP_SEND || soruceRedPackets.getSendtype() == EnumSendtype.CUSTOM_GROUP_SEND){
			if (GroupChatActivity.mGroupChatActivity!=null){
				GroupChatActivity.mGroupChatActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GroupChatActivity.mGroupChatActivity.receiveRedPaperSuccess(soruceRedPackets, money, GroupChatActivity.mGroupChatActivity);
					}
				});
			}
		}
	}
	
	/**
	 * 收到红包失败，打开红包或领取红包失败时调用
	 */
	public void receivePacektsFailture(final RedPackets soruceRedPackets,final EnumRedPacektsResult result){
		// Logged before dispatch, so the failure is recorded even when no chat screen is open to
		// show it.
		Log.e("领取红包失败", result.name());
		if (soruceRedPackets.getSendtype() == EnumSendtype.SELF_SEND){
			if (PrivateChatActivity.mPrivateActivity!=null)			
				PrivateChatActivity.mPrivateActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PrivateChatActivity.mPrivateActivity.receiveRedPaperFailure(soruceRedPackets, result, PrivateChatActivity.mPrivateActivity);
					}
				});
		}else if(soruceRedPackets.getSendtype() == EnumSendtype.GROUP_SEND || soruceRedPackets.getSendtype() == EnumSendtype.CUSTOM_GROUP_SEND){
			if (GroupChatActivity.mGroupChatActivity!=null){
				GroupChatActivity.mGroupChatActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						GroupChatActivity.mGroupChatActivity.receiveRedPaperFailure(soruceRedPackets, result, GroupChatActivity.mGroupChatActivity);
					}
				});
			}
		}		
	}

}
