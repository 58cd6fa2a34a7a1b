/*
 * Builds Newest entries, the one-line summaries of recent conversations and notices, from the
 * different message types. Each create overload fills count, time, user fields, head picture,
 * preview text and a type. Notice builders start from createCommen, which sets the shared fields
 * and a default preview from getContend. They then overwrite the preview text and set the type, so
 * whatever they set last wins. getContend picks preview text by message type, truncating chat,
 * share and red-packet text to MAX_LETTER_LENGTH characters.
 */
package com.belviro.tools;

import com.belviro.common.ObjectUtils;
import com.belviro.enums.EnumMessageType;
import com.belviro.enums.EnumNewestType;
import com.belviro.enums.EnumSendtype;
import com.belviro.hmt.domain.AddFriendNewMessage;
import com.belviro.hmt.domain.ChatMessage;
import com.belviro.hmt.domain.FirstCloudyPayNotice;
import com.belviro.hmt.domain.GovernmentAffairsNotice;
import com.belviro.hmt.domain.GroupMessage;
import com.belviro.hmt.domain.GroupNotice;
import com.belviro.hmt.domain.Newest;
import com.belviro.hmt.domain.RedPacketsGroupMessage;
import com.belviro.hmt.domain.RedPacketsMessage;
import com.belviro.hmt.domain.RedPacketsPrivateMessage;
import com.belviro.hmt.domain.ShareGroupMessage;
import com.belviro.hmt.domain.SharePrivateMessage;
import com.belviro.hmt.domain.SuperGroupMessage;
import com.belviro.hmt.domain.SuperPrivateMessage;
import com.belviro.hmt.domain.SystemNotice;
import com.belviro.hmt.domain.WorkNotice;
import com.belviro.hmt.vo.SuperMessage;

import java.util.Date;

public class NewestTools {

	/**
	 * Maximum preview length in UTF-16 chars; getContend cuts longer text to its first 100 chars.
	 */
	public static final Integer MAX_LETTER_LENGTH = 100;

	/**
	 * Starts a private-chat entry with count 1 and empty preview text, copying user, friend and
	 * time from the message.
	 */
	public static Newest create(SuperPrivateMessage privateChat) {
		Newest newest = new Newest();
		newest.setHeadPic(privateChat.getHeadPic());
		newest.setType(EnumNewestType.PRVIVATE);
		newest.setCount(1);
		newest.setUsername(privateChat.getUsername());
		newest.setTime(privateChat.getTime());
		newest.setFriendname(privateChat.getFriendname());
		newest.setContend("");
		return newest;
	}

	/**
	 * Same as the single-argument form, but count and both names come from the arguments instead
	 * of the message, and the mark name is copied too.
	 */
	public static Newest create(SuperPrivateMessage privateChat, int count, String userName, String friedName) {
		Newest newest = new Newest();
		newest.setHeadPic(privateChat.getHeadPic());
		newest.setType(EnumNewestType.PRVIVATE);
		newest.setCount(count);
		newest.setUsername(userName);
		newest.setTime(privateChat.getTime());
		newest.setFriendname(friedName);
		newest.setContend("");
		newest.setMarkName(privateChat.getMarkName());
		return newest;
	}

	/**
	 * Starts from the tip text stored in NewestTypeTipsUtils.typeMap under the enum constant's
	 * name. Chat, share and red-packet types replace it with text from the message, so other types
	 * keep the tip. Each cast relies on the message type matching its subclass, otherwise
	 * ClassCastException is thrown.
	 */
	public static String getContend(SuperMessage superMessage) {
		String contend = NewestTypeTipsUtils.typeMap.get(superMessage.getType().name());
		switch (superMessage.getType()) {

		// 单聊文字
		case PRIVATE_CHAT:
			ChatMessage chatMessage = (ChatMessage) superMessage;
			contend = chatMessage.getContend();
			// Truncation is skipped when ObjectUtils.isStrNULL reports the text as empty. A
			// 150-char message keeps chars 0 to 99.
			if (!ObjectUtils.isStrNULL(contend) && contend.length() > MAX_LETTER_LENGTH) {
				contend = contend.substring(0, MAX_LETTER_LENGTH);
			}
			break;

		// 单聊分享
		case SEND_PRIVATE_SHARE:
			SharePrivateMessage sharePrivateMessage = (SharePrivateMessage) superMessage;
			// The prefix is counted in the 100-char limit, so a long title loses its tail first.
			contend = "[分享]" + " " + sharePrivateMessage.getTitle();
			if (!ObjectUtils.isStrNULL(contend) && contend.length() > MAX_LETTER_LENGTH) {
				contend = contend.substring(0, MAX_LETTER_LENGTH);
			}
			break;

		// 单聊红包
		case RED_PACEKTS:
			RedPacketsPrivateMessage privateMessage = (RedPacketsPrivateMessage) superMessage;
			contend = "[鸿蒙红包]" + privateMessage.getMark();
			if (!ObjectUtils.isStrNULL(contend) && contend.length() > MAX_LETTER_LENGTH) {
				contend = contend.substring(0, MAX_LETTER_LENGTH);
			}
			break;

		// 群文字
		case GROUP_CHAT:
		// Both group chat kinds share one branch because both are handled as GroupMessage.
		case AREA_GROUP_CHAT:
			GroupMessage groupMessage = (GroupMessage) superMessage;
			contend = groupMessage.getContend();
			if (!ObjectUtils.isStrNULL(contend) && contend.length() > MAX_LETTER_LENGTH) {
				contend = contend.substring(0, MAX_LETTER_LENGTH);
			}
			break;

		// 群分享
		case SEND_CUSTOM_GROUP_SHARE:
		case SEND_AREA_GROUP_SHARE:
			ShareGroupMessage shareGroupMessage = (ShareGroupMessage) superMessage;
			contend = "[群分享]" + " " + shareGroupMessage.getTitle();
			if (!ObjectUtils.isStrNULL(contend) && contend.length() > MAX_LETTER_LENGTH) {
				contend = contend.substring(0, MAX_LETTER_LENGTH);
			}
			break;

		// 群红包
		case CUSTOM_GROUP_RED_PACEKTS:
		case AREA_GROUP_RED_PACEKTS:
			RedPacketsGroupMessage groupRed = (RedPacketsGroupMessage) superMessage;
			contend = "[鸿蒙红包]" + groupRed.getMark();
			if (!ObjectUtils.isStrNULL(contend) && contend.length() > MAX_LETTER_LENGTH) {
				contend = contend.substring(0, MAX_LETTER_LENGTH);
			}
			break;
		default:
			break;
		}
		// Reached when the type has no tip in typeMap and no branch set text, or when the chat
		// text itself was null.
		if (contend == null) {
			contend = "[未知消息]";
		}
		return contend;
	}

	/**
	 * Uses the message's area as the group id and the group name as the mark name.
	 */
	public static Newest create(SuperGroupMessage superGroupMessage) {
		Newest newest = new Newest();
		newest.setHeadPic(superGroupMessage.getHeadPic());
		newest.setType(EnumNewestType.GROUP);
		newest.setCount(1);
		newest.setTime(superGroupMessage.getTime());
		newest.setGroupid(superGroupMessage.getArea());
		newest.setContend("");
		newest.setMarkName(superGroupMessage.getGroupName());
		// The @ fields are only set when the message mentions someone, so otherwise they keep
		// Newest's defaults.
		if (superGroupMessage.isIfAt()) {
			newest.setIfAt(superGroupMessage.isIfAt());
			newest.setAtMarkName(superGroupMessage.getMarkName());
		}
		return newest;
	}

	public static Newest create(RedPacketsMessage superGroupMessage) {
		Newest newest = new Newest();
		newest.setCount(1);
		newest.setUsername(superGroupMessage.getUsername());
		newest.setTime(superGroupMessage.getTime());
		newest.setFriendname(superGroupMessage.getFriendname());
		// Preview text comes from getContend, which picks the private or group red-packet branch
		// by the message's type.
		newest.setContend(getContend(superGroupMessage));
		newest.setHeadPic(superGroupMessage.getHeadPic());
		newest.setGroupid(superGroupMessage.getGrouparea());

		// Only SELF_SEND is filed as a private entry; every other send type becomes a group entry.
		if (superGroupMessage.getSendtype() == EnumSendtype.SELF_SEND) {
			newest.setType(EnumNewestType.PRVIVATE);
		} else {
			newest.setType(EnumNewestType.GROUP);
		}
		return newest;
	}

	/**
	 * 好友验证
	 */
	public static Newest create(AddFriendNewMessage addFriendNewMessage) {
		// createCommen's preview is replaced here by the requester's mark name plus a
		// waiting-for-verification note.
		Newest newest = createCommen(addFriendNewMessage);
		newest.setContend(addFriendNewMessage.getMarkName() + "等待验证");
		newest.setType(EnumNewestType.VALIDATE);
		return newest;
	}

	public static Newest create(AddFriendNewMessage addFriendNewMessage, String contend) {
		Newest newest = createCommen(addFriendNewMessage);
		newest.setContend(contend);
		newest.setType(EnumNewestType.VALIDATE);
		return newest;
	}

	public static Newest create(AddFriendNewMessage addFriendNewMessage, String contend, String username) {
		Newest newest = createCommen(addFriendNewMessage);
		newest.setContend(contend);
		newest.setUsername(username);
		newest.setType(EnumNewestType.VALIDATE);
		return newest;
	}

	/**
	 * Like the first friend-request builder, but uses a request wording and sets the username from
	 * the argument.
	 */
	public static Newest createWithUserName(AddFriendNewMessage addFriendNewMessage, String username) {
		Newest newest = createCommen(addFriendNewMessage);
		newest.setContend(addFriendNewMessage.getMarkName() + "请求添加您为好友");
		newest.setType(EnumNewestType.VALIDATE);
		newest.setUsername(username);
		return newest;
	}

	/**
	 * Builds an entry with no source message, stamping the current time through
	 * TimeUtils.getAllDateTime.
	 */
	public static Newest create(String contend, String username, EnumNewestType newestType) {
		Newest newest = new Newest();
		newest.setCount(1);
		newest.setUsername(username);
		newest.setTime(TimeUtils.getAllDateTime(new Date()));
		newest.setContend(contend);
		newest.setType(newestType);
		newest.setUsername(username);
		return newest;
	}

	/**
	 * 支付相关通知
	 */
	public static Newest create(FirstCloudyPayNotice firstCloudyPayNotice) {
		Newest newest = createCommen(firstCloudyPayNotice);
		// Picks the title from the sub-notice that matches the type. Any other type keeps the
		// preview createCommen got from getContend.
		if (EnumMessageType.MESSAGE_QR_PAY_NOTICE == firstCloudyPayNotice.getType()) {
			newest.setContend(firstCloudyPayNotice.getQrPayNotice().getTitle());
		} else if (EnumMessageType.REFUND_NOTICE == firstCloudyPayNotice.getType()) {
			
			newest.setContend("退款通知");
		} else if (EnumMessageType.MESSAGE_WITHDRAWS_NOTICE == firstCloudyPayNotice.getType()) {
			newest.setContend(firstCloudyPayNotice.getWithdrawalsNotice().getTitle());
		}else if (EnumMessageType.MESSAGE_RECHARGE_NOTICE == firstCloudyPayNotice.getType()) {
			newest.setContend(firstCloudyPayNotice.getRechargeNotice().getTitle());
		}

		newest.setType(EnumNewestType.FIRST_CLOUDY_PAY_NOTICE);
		return newest;
	}

	/**
	 * 系统消息
	 */
	public static Newest create(SystemNotice systemNotice) {
		Newest newest = createCommen(systemNotice);
		newest.setContend(systemNotice.getTitle());
		newest.setType(EnumNewestType.SYSTEM_NOTICE);
		return newest;
	}

	/**
	 * 工作通知
	 */
	public static Newest create(WorkNotice workNotice) {
		Newest newest = createCommen(workNotice);
		newest.setContend(workNotice.getContend());
		newest.setType(EnumNewestType.WORK_NOTICE);
		return newest;
	}

	public static Newest create(GovernmentAffairsNotice governmentAffairsNotice) {
		Newest newest = createCommen(governmentAffairsNotice);
		newest.setContend(governmentAffairsNotice.getTitle());
		newest.setType(EnumNewestType.GOVERNMENT_AFFAIRS_NOTICE);
		return newest;
	}

	/**
	 * Shared base for the notice builders: count 1, username and head picture from the message,
	 * and a preview from getContend. Callers set type and usually overwrite the preview.
	 */
	private static Newest createCommen(SuperMessage superMessage) {

		Newest newest = new Newest();
		newest.setCount(1);
		newest.setUsername(superMessage.getUsername());
		// A message without a time gets the current time, so every entry can be ordered.
		if (superMessage.getTime() == null) {
			newest.setTime(TimeUtils.getAllDateTime(new Date()));
		} else {
			newest.setTime(superMessage.getTime());
		}

		newest.setContend(getContend(superMessage));
		newest.setHeadPic(superMessage.getHeadPic());
		return newest;
	}

	/**
	 * Builds a group-notice entry whose text depends on the notice kind, naming the acting user
	 * (dealname) and the group.
	 */
	public static Newest create(GroupNotice groupNotice) {
		Newest newest = createCommen(groupNotice);
		newest.setType(EnumNewestType.GROUP_NOTICE);
		switch (groupNotice.getNoticeType()) {
		case JOIN:
			newest.setContend(groupNotice.getDealname() + "申请加入 " + groupNotice.getGroupName());
			break;
		case REFUSE_JOIN:
			newest.setContend(groupNotice.getDealname() + "拒绝你加入 " + groupNotice.getGroupName());
			break;
		case DISMISS:
			newest.setContend(groupNotice.getGroupName() + " 已被群主解散");
			break;
		case INVITE:
			newest.setContend(groupNotice.getDealname() + "邀请你加入 " + groupNotice.getGroupName());
			break;
		case EXIT:
			newest.setContend(groupNotice.getMembername() + "退出 " + groupNotice.getGroupName());
			break;
		case SET_ADMINISTRATOR:
			newest.setContend(groupNotice.getDealname() + "已将你设置为 " + groupNotice.getGroupName() + " 管理员");
			break;
		case REMOVE_ADMINISTRATOR:
			newest.setContend(groupNotice.getDealname() + "将你移除 " + groupNotice.getGroupName() + " 管理员");
			break;
		case REMOVE:
			// When the removed member is the user this entry belongs to, the text is phrased in
			// the second person; otherwise it names the removed member.
			if (groupNotice.getMembername().equals(groupNotice.getUsername())) {
				newest.setContend("你已被" + groupNotice.getDealname() + "移出 " + groupNotice.getGroupName());
			} else {
				newest.setContend(
						groupNotice.getMembername() + "已被" + groupNotice.getDealname() + "移出 " + groupNotice.getGroupName());
			}
			break;
		// Other notice kinds keep the preview text createCommen produced.
		default:
			break;
		}
		return newest;
	}

	public static void main(String[] args) {
		
	}

}
