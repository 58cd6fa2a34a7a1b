/*
 * Builds and posts status-bar notifications for incoming messages, and turns emotion tokens in
 * text into inline images. OnlineNotify filters a message: own messages, shielded groups and one
 * device maker are skipped. It then picks a one-line text by the message's runtime type and posts
 * it. When a single message is shown, it uses getMsgIntent to send a tap to the matching chat
 * screen. notification posts a plain unread-count notice. Both posting methods use notification id
 * 1, so each new notice replaces the one before it.
 */
package com.belviro.android.hmt.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.RemoteViews;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.util.StringUtils;
import com.belviro.android.common.util.TopActivityUtils;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.tool.GroupShieldTools;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.enums.EnumMessageType;
import com.belviro.enums.EnumSendtype;
import com.belviro.hmt.domain.AddFriendNewMessage;
import com.belviro.hmt.domain.AreaGroupCrowd;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.FileGroupMessage;
import com.belviro.hmt.domain.FilePrivateMessage;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.domain.MapGroupMessage;
import com.belviro.hmt.domain.MapPrivateMessage;
import com.belviro.hmt.domain.NewsMessage;
import com.belviro.hmt.domain.PicGroupMessage;
import com.belviro.hmt.domain.PicUploadMessage;
import com.belviro.hmt.domain.RecoderVoiceMessage;
import com.belviro.hmt.domain.RedPacketsMessage;
import com.belviro.hmt.domain.RefundNotice;
import com.belviro.hmt.domain.ShareGroupMessage;
import com.belviro.hmt.domain.SharePrivateMessage;
import com.belviro.hmt.domain.SuperGroupMessage;
import com.belviro.hmt.domain.SuperPrivateMessage;
import com.belviro.hmt.domain.TransferAccountMessage;
import com.belviro.hmt.domain.VideoGroupMessage;
import com.belviro.hmt.domain.VideoPrivateMessage;
import com.belviro.hmt.domain.VoiceGroupMessage;
import com.belviro.hmt.domain.WorkNotice;
import com.belviro.hmt.vo.SuperMessage;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NotificationUtils {

	/**
	 * Posts an unread-count notice whose tap opens HomeActivity with page 0. It posts only when
	 * TopActivityUtils reports MainActivity as the top activity, and a null context does nothing.
	 */
	public static void notification(Context activity, int unReadCount) {

		if (activity != null) {
			NotificationManager mNotifiManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = new Intent(activity, HomeActivity.class);
			intent.putExtra("page", 0);
			PendingIntent pending = PendingIntent.getActivity(activity, 0, intent, 0);
		
			RemoteViews rv = new RemoteViews(activity.getPackageName(), R.layout.hmt_notification_content);
			//布局集合
			rv.setTextViewText(R.id.tv_content, "你有" + unReadCount + "条消息未读");
		
			SimpleDateFormat simTime = new SimpleDateFormat("hh:mm");
			String time = simTime.format(new Date());
			rv.setTextViewText(R.id.tv_time, time);
			
			@SuppressLint("NewApi")
			Notification notify = new Notification.Builder(activity).
			//设置启动
			setSmallIcon(R.mipmap.hudie_notify).setTicker("你有" + unReadCount + "条消息未读")
					.setContentTitle("蝴蝶云").setContentText("你有" + unReadCount + "条消息未读")

					.setContentIntent(pending).setWhen(System.currentTimeMillis()).getNotification();
			// Auto-cancel removes the notice from the status bar once the user taps it.
			notify.flags |= Notification.FLAG_AUTO_CANCEL;

			if (TopActivityUtils.isTopActivy(activity, MainActivity.class.getName())) {
				// Id 1 is shared with OnlineNotify, so this replaces any message notice already
				// showing.
				mNotifiManager.notify(1, notify);	
			}
		}

	}
	

	/*
	 * 判断是否属于小米设备
	 */
    private static boolean isShield(){
        // Upper-cases the device manufacturer before comparing, so any letter case matches the one
        // fixed maker name. When this returns true, OnlineNotify posts nothing.
        String phoneType = Build.MANUFACTURER;
        phoneType = phoneType.toUpperCase();
        if("XIAOMI".equals(phoneType)){
        return true;
        }
        return false;
    }
	/*
	 * 消息通知
	 */
	@SuppressLint("NewApi")
	public static void OnlineNotify(Context activity, int roomCount, int roomPeopleCount, SuperMessage socketBaseMessage, boolean type) {
		
		boolean istype; //如果自己发消息到服务器时，不通知这个消息
		
		// Compares the sender id with the logged-in user's id. A message the user sent is skipped
		// unless it is a NewsMessage or WorkNotice, which always pass this check.
		boolean isuser = socketBaseMessage.getUsername().equals(MyApplication.instance.hmtUser.getUserid()); 
		//让消息助手消息免疫
		if (!isuser || socketBaseMessage instanceof NewsMessage || socketBaseMessage instanceof WorkNotice) { 
			
			istype = true;
		}  else {
			
			istype = false;
		}
		
		//免打扰功能小米手机不能用
		if(isShield()) {
			
			// Overrides the result above: on that maker nothing is posted at all, whatever the
			// message.
			istype = false;
		}
		
		if (istype) {
			
			if (socketBaseMessage instanceof SuperGroupMessage) {
				SuperGroupMessage groupMessage = (SuperGroupMessage) socketBaseMessage;
				String group;
				// When the group id is empty, the area string is used as the shield key instead.
				if (StringUtils.isEmpty(groupMessage.getGroupid())) {
					group = groupMessage.getArea();
				} else {
					group = groupMessage.getGroupid();
				}
				
				List<String> atUserNames = groupMessage.getAtUserNames();
				boolean containsSelf = false;
				if (atUserNames!=null) {
					containsSelf = atUserNames.contains(MyApplication.instance.hmtUser.getUserid());
				}
				
				// A shielded group stays silent unless the current user's id is in the message's
				// @-list. For example, a shielded group message whose atUserNames is null, or
				// lacks the user, returns without posting.
				if(GroupShieldTools.isGroupShielded(group) && !containsSelf) {
					return;
				}
			}
			
			if (socketBaseMessage instanceof RedPacketsMessage) {
				RedPacketsMessage redPacketsMessage = (RedPacketsMessage) socketBaseMessage;
				String groupArea = redPacketsMessage.getGrouparea();
				// Red packets are checked only by their group area, and a null area skips the
				// shield check.
				if(groupArea!=null && GroupShieldTools.isGroupShielded(groupArea)) {
					return;
				}
				
			}

			// The key is the user id, and a user with no stored value gets sound and vibration.
			SharedPreferences notifySetting = activity.getSharedPreferences("notifySetting", Context.MODE_PRIVATE);

			// When hasSound is false, both the vibration and the sound set below are dropped, not
			// just the sound.
			boolean hasSound = notifySetting.getBoolean(MyApplication.instance.hmtUser.getUserid(), true);

			try {
				NotificationManager mNotifiManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
				Intent intent = new Intent(activity, HomeActivity.class);
				intent.putExtra("page", 0);
				// Default tap target is HomeActivity page 0. It is replaced below only for
				// single-message notices that getMsgIntent can route.
				PendingIntent pending = PendingIntent.getActivity(activity, 0, intent, 0);

				// The type checks below are separate ifs, not else-ifs. When a message matches
				// several types, the last matching block sets the text, and a message matching
				// none leaves it empty.
				String content = "";
				if (socketBaseMessage instanceof ChatMessage) { 
					String contentContent = SystemEmotionUtils.emotions2String(((ChatMessage) socketBaseMessage).getContend(), activity);
					content = socketBaseMessage.getMarkName() + ":" + contentContent;
				}

				if (socketBaseMessage instanceof AddFriendNewMessage) { //验证消息
					AddFriendNewMessage addFriendMessage = (AddFriendNewMessage) socketBaseMessage;
					content = socketBaseMessage.getUsername()+"发来好友验证消息";
				}
				
				//退款消息
				if (socketBaseMessage instanceof RefundNotice) { 
					content = "您有退款通知";
				}
				
				
				if (socketBaseMessage instanceof GroupMessage) { //群消息
					String contentContent = SystemEmotionUtils.emotions2String(((GroupMessage) socketBaseMessage).getContend(), activity);
					
					content = ((GroupMessage) socketBaseMessage).getGroupName() + "(" + socketBaseMessage.getUsername() + ")：" + contentContent;
				}


				if (socketBaseMessage instanceof RecoderVoiceMessage) { //语音消息
					content = socketBaseMessage.getUsername() + ":"+"[语音消息]";
				}
				
				if (socketBaseMessage instanceof SharePrivateMessage) { //个人分享提醒
					content = socketBaseMessage.getUsername()+":[分享]"+((SharePrivateMessage)socketBaseMessage).getTitle();
				}
				
				if (socketBaseMessage instanceof ShareGroupMessage) { //群分享提醒
					ShareGroupMessage shareGroupMessage = (ShareGroupMessage) socketBaseMessage;
					content = shareGroupMessage.getGroupName() + "(" + shareGroupMessage.getUsername() + ")"+":[分享]"+shareGroupMessage.getTitle();
				}

				if (socketBaseMessage instanceof VideoPrivateMessage) {
					content = socketBaseMessage.getUsername() + ":"+"[视频消息]";
				}

				if (socketBaseMessage instanceof VideoGroupMessage) {
					VideoGroupMessage videoGroupMessage = (VideoGroupMessage) socketBaseMessage;
					content = videoGroupMessage.getGroupName() + "(" + videoGroupMessage.getUsername() + ")"+":"+"[视频消息]";
				}

				if (socketBaseMessage instanceof VoiceGroupMessage) {
					VoiceGroupMessage voiceGroupMessage = (VoiceGroupMessage) socketBaseMessage;
					content = voiceGroupMessage.getGroupName() + "(" + voiceGroupMessage.getUsername() + ")"+":"+"[语音消息]";
				}

				if (socketBaseMessage instanceof FilePrivateMessage) {
					content = socketBaseMessage.getUsername() + ":"+"[文件消息]";
				}
				
				if (socketBaseMessage instanceof FileGroupMessage) {
					FileGroupMessage fileGroupMessage = (FileGroupMessage) socketBaseMessage;
					content = fileGroupMessage.getGroupName() + "(" + fileGroupMessage.getUsername() + ")" +":"+"[文件消息]";
				}
				
				if (socketBaseMessage instanceof PicGroupMessage) {
					PicGroupMessage picGroupMessage = (PicGroupMessage) socketBaseMessage;
					content = picGroupMessage.getGroupName() + "(" + picGroupMessage.getUsername() + ")"+":"+"[图片消息]";
				}


				if (socketBaseMessage instanceof PicUploadMessage) {
					content = socketBaseMessage.getUsername() + ":"+"[图片消息]";
				}

				if (socketBaseMessage instanceof RecoderVoiceMessage) {
					content = socketBaseMessage.getUsername() + ":"+"[语音消息]";
				}
				
				if (socketBaseMessage instanceof RedPacketsMessage) {
					RedPacketsMessage redPacketsMessage = (RedPacketsMessage) socketBaseMessage;
					// SELF_SEND packets are shown with the sender only. Any other send type is
					// prefixed with the group area's name, as in AreaName(sender):[label].
					if (redPacketsMessage.getSendtype()==EnumSendtype.SELF_SEND) {
						content = redPacketsMessage.getUsername() + ":"+"[鸿蒙红包]";
					}else {
						content = redPacketsMessage.getGroupareaname() + "(" + redPacketsMessage.getUsername() + ")"+":"+"[鸿蒙红包]";
					}
					
				}
				
				if (socketBaseMessage instanceof MapPrivateMessage) {
					content = socketBaseMessage.getUsername() + ":"+"[位置]";
				}
				
				if (socketBaseMessage instanceof MapGroupMessage) {
					MapGroupMessage mapGroupMessage = (MapGroupMessage) socketBaseMessage;
					content = mapGroupMessage.getGroupName() + "(" + mapGroupMessage.getUsername() + ")"+":"+"[位置]";
				}
				
				if (socketBaseMessage instanceof NewsMessage) {
					NewsMessage newsMessage = (NewsMessage) socketBaseMessage;
					content = newsMessage.getContent();
				}
				
				if (socketBaseMessage instanceof WorkNotice) { //工作通知
					WorkNotice wn = (WorkNotice) socketBaseMessage;
					wn.getContend();
					content = ((WorkNotice)socketBaseMessage).getContend();
				}
				
				if (socketBaseMessage instanceof TransferAccountMessage) {
					
					// A transfer whose type is neither the send nor the receive value keeps
					// whatever text an earlier block set.
					if(EnumMessageType.SEND_TRANSFER_ACCOUNT.equals(socketBaseMessage.getType())) {
						content = "收到了一笔转账";
					}else if (EnumMessageType.RECEIVE_TRANSFER_ACCOUNT.equals(socketBaseMessage.getType())) {
						content = "朋友已收取转账";
					}
				}
				String description = content; //显示的通知文本

				if (type) { //单条消息提示
					description = content; 
					
					Intent noticeintent = getMsgIntent(socketBaseMessage, activity);
					if (noticeintent != null) {
						// FLAG_UPDATE_CURRENT with request code 0 replaces the extras of the
						// existing pending intent, so a tap opens the chat of the latest single
						// message posted.
						pending = PendingIntent.getActivity(activity, 0, noticeintent, PendingIntent.FLAG_UPDATE_CURRENT);
					}
					
				} else {
					// Summary mode ignores the message text. With roomPeopleCount 3 and roomCount
					// 7 it reads 有3个联系人给你发来7条消息, while the ticker still shows this message's
					// content.
					description = "有" + roomPeopleCount + "个联系人给你发来" + roomCount + "条消息";
				}
				
				
				@SuppressWarnings("deprecation")
				Notification notify = new Notification.Builder(activity).setSmallIcon(R.mipmap.hudie_notify).setTicker(content).setContentTitle("蝴蝶云").setContentText(description)

						.setContentIntent(pending).setWhen(System.currentTimeMillis()).build();

				// Android reads this as alternating off/on times in ms: wait 0, vibrate 100, pause
				// 200, vibrate 300.
				long[] pattern = {0,100,200,300};
				
				if (hasSound) {
					notify.vibrate = pattern;
					notify.sound=Uri.parse("android.resource://" + activity.getPackageName() + "/2131689477");
				}
				
				notify.flags |= Notification.FLAG_AUTO_CANCEL; //清除

				mNotifiManager.notify(1, notify);
			} catch (Exception e) {

				// Any failure while building or posting is printed and the notice is dropped. This
				// includes a NumberFormatException from getMsgIntent on a non-numeric custom group
				// id.
				e.printStackTrace();
			}

		}

	}

	/*
	 * 点击消息跳转
	 */
	public static Intent getMsgIntent(SuperMessage socketBaseMessage, Context activity) {

		// Stays null for messages that are none of the three routed kinds, so the caller keeps its
		// own fallback intent.
		Intent noticeintent = null;
		// Private messages open the private chat with a ContactPersonFriend built from the
		// sender's head picture, mark name and user name.
		if (socketBaseMessage instanceof SuperPrivateMessage) {
			SuperPrivateMessage chatMessage = (SuperPrivateMessage) socketBaseMessage;

			noticeintent = new Intent(activity, PrivateChatActivity.class);
	
			ContactPersonFriend contactPerson = new ContactPersonFriend(chatMessage.getHeadPic(), chatMessage.getMarkName(), chatMessage.getUsername());

			noticeintent.putExtra("contactPerson", contactPerson);
		}

		if (socketBaseMessage instanceof SuperGroupMessage) {
			noticeintent = new Intent(activity, GroupChatActivity.class);

			SuperGroupMessage groupMessage = (SuperGroupMessage) socketBaseMessage;

			// These six area-group types open the chat in area mode. Every other group message
			// type is treated as a custom group.
			if (groupMessage.getType() == EnumMessageType.AREA_GROUP_CHAT||
				groupMessage.getType() == EnumMessageType.SEND_AREA_GROUP_FILE||
				groupMessage.getType() == EnumMessageType.SEND_AREA_GROUP_PIC||
				groupMessage.getType() == EnumMessageType.SEND_AREA_GROUP_VOICE||
				groupMessage.getType() == EnumMessageType.SEND_AREA_GROUP_VIDEO||
				groupMessage.getType() == EnumMessageType.SEND_AREA_GROUP_SHARE) {
				noticeintent.putExtra("groupType", EnumLocalMessageType.MESSAGE_AREA_GROUP.name());

				boolean isNeedJoin = false;
				AreaGroupCrowd areaCrowd=MyApplication.instance.hmtUser.getAreaCrowd();
				noticeintent.putExtra("areaCrowd", areaCrowd); //群组实体
				if(areaCrowd!=null) {
					// isNeedJoin is true only when the user's area crowd layer equals this group
					// id. With no area crowd it stays false, though the null crowd is still put as
					// an extra.
					isNeedJoin =areaCrowd.getArealayer().equals(groupMessage.getGroupid());
				}
				noticeintent.putExtra("isNeedJoin", isNeedJoin);
				noticeintent.putExtra("groupName", groupMessage.getGroupName());
				noticeintent.putExtra("groupId", groupMessage.getGroupid());

			} else {
				noticeintent.putExtra("groupType", EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name());

				noticeintent.putExtra("groupName", groupMessage.getGroupName());
				// Custom groups pass groupId as an int, unlike the String used for area groups, so
				// a non-numeric id throws NumberFormatException here.
				noticeintent.putExtra("groupId", Integer.parseInt(groupMessage.getGroupid()));
				noticeintent.putExtra("groupPic", groupMessage.getHeadPic());

			}
	
		}
		// Runs after the group block, so for a red packet it replaces any intent set above. The
		// same SELF_SEND rule as in OnlineNotify picks private versus group chat.
		if (socketBaseMessage instanceof RedPacketsMessage) {
			RedPacketsMessage redPacketsMessage = (RedPacketsMessage) socketBaseMessage;
			if (redPacketsMessage.getSendtype()==EnumSendtype.SELF_SEND) {
				noticeintent = new Intent(activity, PrivateChatActivity.class);

				ContactPersonFriend contactPerson = new ContactPersonFriend(redPacketsMessage.getHeadPic(), redPacketsMessage.getMarkName(), redPacketsMessage.getUsername());

				noticeintent.putExtra("contactPerson", contactPerson);
			}else {
				noticeintent = new Intent(activity, GroupChatActivity.class);

				// GROUP_SEND packets open in area mode. Any other non-self send type opens as a
				// custom group with a numeric id.
				if (redPacketsMessage.getSendtype()==EnumSendtype.GROUP_SEND) {
					noticeintent.putExtra("groupType", EnumLocalMessageType.MESSAGE_AREA_GROUP.name());

					boolean isNeedJoin = false;
					AreaGroupCrowd areaCrowd=MyApplication.instance.hmtUser.getAreaCrowd();
					noticeintent.putExtra("areaCrowd", areaCrowd); //群组实体
					if(areaCrowd!=null) {
						isNeedJoin = areaCrowd.getArealayer().equals(redPacketsMessage.getGrouparea());
					}
					noticeintent.putExtra("isNeedJoin", isNeedJoin);
					noticeintent.putExtra("groupName", redPacketsMessage.getGroupareaname());
					noticeintent.putExtra("groupId", redPacketsMessage.getGrouparea());
				}else {
					noticeintent.putExtra("groupType", EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name());

					noticeintent.putExtra("groupName", redPacketsMessage.getGroupareaname());
					noticeintent.putExtra("groupId", Integer.parseInt(redPacketsMessage.getGrouparea()));
					noticeintent.putExtra("groupPic", redPacketsMessage.getHeadPic());
				}
			}
		
		}
		if (noticeintent != null) {
			// Added to every non-null result, whichever branch built it.
			noticeintent.putExtra("isMessageNotify", true);
		}

		return noticeintent;

	}



	/**将文本中的系统表情转化为图片**/
	public static SpannableStringBuilder imageToText(String text) {

		SpannableStringBuilder sb = new SpannableStringBuilder(text);
		
		// Matches tokens like #[ex12]#: a literal #[, then ex and one or more digits, then ]#.
		String regex = "\\#\\[ex\\d+\\]\\#";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(text);
		
		while (m.find()) {
			
			String tempText = m.group();
			// Keeps the text between the brackets, so #[ex12]# gives ex12 and the asset path
			// face/png/ex12.png.
			String replaceConted = tempText.substring(tempText.indexOf("#[") + 2, tempText.indexOf("]#"));
			String png = "face/png/" + replaceConted + ".png";

			try {
				Bitmap bitmap = ChatUtils.decodeAsset(NewApplication.instance, png);
				// The span covers the whole token, so the image is drawn in place of all its
				// characters while the underlying text is unchanged.
				sb.setSpan(new ImageSpan(NewApplication.instance, bitmap), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			} catch (IOException e) {
				// A missing or unreadable asset leaves that token as plain text, and the loop goes
				// on to the next match.
				e.printStackTrace();
			}
		}

		return sb;

	}

}
