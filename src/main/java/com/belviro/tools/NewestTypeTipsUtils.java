/*
 * Static lookup from a message type's enum constant name to the bracketed placeholder text shown
 * as a session summary. The map is filled once by the static initializer when the class loads.
 * Callers must look it up with EnumMessageType.name() because the keys are strings, not enum
 * values. get returns null for any type without an entry.
 */
package com.belviro.tools;

import com.belviro.enums.EnumMessageType;

import java.util.HashMap;
import java.util.Map;

/**
 * 会话列表中各类消息的默认摘要文字，键为 EnumMessageType 的名称
 */
public class NewestTypeTipsUtils {

	/**
	 * Public and mutable. Anything put here from elsewhere changes the text every caller sees.
	 */
	public static final Map<String, String> typeMap = new HashMap<String, String>();

	static {
		// Each media kind has a private, a custom-group and an area-group variant, and all three
		// map to one placeholder. For example, SEND_PIC, SEND_CUSTOM_GROUP_PIC and
		// SEND_AREA_GROUP_PIC all give the picture tag.
		typeMap.put(EnumMessageType.SEND_PIC.name(), "[图片]");
		typeMap.put(EnumMessageType.SEND_CUSTOM_GROUP_PIC.name(), "[图片]");
		typeMap.put(EnumMessageType.SEND_AREA_GROUP_PIC.name(), "[图片]");
		typeMap.put(EnumMessageType.SEND_VOICE_MESSAGE.name(), "[语音]");
		typeMap.put(EnumMessageType.SEND_CUSTOM_GROUP_VOICE.name(), "[语音]");
		typeMap.put(EnumMessageType.SEND_AREA_GROUP_VOICE.name(), "[语音]");
		typeMap.put(EnumMessageType.SEND_PRIVATE_FILE.name(), "[文件]");
		// The received-file type sits among the sent ones, so both directions show the same file
		// tag.
		typeMap.put(EnumMessageType.RECEVICE_PRIVATE_FILE_SUCESS.name(), "[文件]");
		typeMap.put(EnumMessageType.SEND_CUSTOM_GROUP_FILE.name(), "[文件]");
		typeMap.put(EnumMessageType.SEND_AREA_GROUP_FILE.name(), "[文件]");
		typeMap.put(EnumMessageType.SEND_PRIVATE_SHARE.name(), "[分享]");
		// Shares break the pattern: the private share has its own text, while the two group
		// variants share a different one.
		typeMap.put(EnumMessageType.SEND_CUSTOM_GROUP_SHARE.name(), "[群分享]");
		typeMap.put(EnumMessageType.SEND_AREA_GROUP_SHARE.name(), "[群分享]");
		typeMap.put(EnumMessageType.SEND_PRIVATE_VIDEO.name(), "[视频]");
		typeMap.put(EnumMessageType.SEND_CUSTOM_GROUP_VIDEO.name(), "[视频]");
		typeMap.put(EnumMessageType.SEND_AREA_GROUP_VIDEO.name(), "[视频]");
		typeMap.put(EnumMessageType.SEND_PRIVATE_MAP.name(), "[位置]");
		typeMap.put(EnumMessageType.SEND_CUSTOM_GROUP_MAP.name(), "[位置]");
		typeMap.put(EnumMessageType.SEND_AREA_GROUP_MAP.name(), "[位置]");
		// Red packets in private, custom-group and area-group chats all map to one text.
		typeMap.put(EnumMessageType.RED_PACEKTS.name(), "[鸿蒙红包]");
		typeMap.put(EnumMessageType.CUSTOM_GROUP_RED_PACEKTS.name(), "[鸿蒙红包]");
		typeMap.put(EnumMessageType.AREA_GROUP_RED_PACEKTS.name(), "[鸿蒙红包]");
		// Sending and receiving a transfer share one text. Requesting and accepting a friend,
		// below, also share one.
		typeMap.put(EnumMessageType.SEND_TRANSFER_ACCOUNT.name(), "[转账]");
		typeMap.put(EnumMessageType.RECEIVE_TRANSFER_ACCOUNT.name(), "[转账]");
		typeMap.put(EnumMessageType.GROUP_NOTICE.name(), "[群通知]");
		typeMap.put(EnumMessageType.REQUEST_FRIEND.name(), "[好友请求]");
		typeMap.put(EnumMessageType.ACCEPT_FRIEND.name(), "[好友请求]");
		// Four system-notice types collapse into one text. The work, payment, withdrawal,
		// recharge, refund and government notices below each keep a text of their own.
		typeMap.put(EnumMessageType.MESSAGE_SYSTEM_NOTICE.name(), "[系统通知]");
		typeMap.put(EnumMessageType.MESSAGE_SYSTEM_AREA_NOTICE.name(), "[系统通知]");
		typeMap.put(EnumMessageType.MESSAGE_SYSTEM_HONG_LI_NOTICE.name(), "[系统通知]");
		typeMap.put(EnumMessageType.MESSAGE_SYSTEM_BUSSINIESS_NOTICE.name(), "[系统通知]");
		typeMap.put(EnumMessageType.MESSAGE_WORK_NOTICE.name(), "[工作通知]");
		typeMap.put(EnumMessageType.MESSAGE_QR_PAY_NOTICE.name(), "[支付通知]");
		typeMap.put(EnumMessageType.MESSAGE_WITHDRAWS_NOTICE.name(), "[提现通知]");
		typeMap.put(EnumMessageType.MESSAGE_RECHARGE_NOTICE.name(), "[充值通知]");
		typeMap.put(EnumMessageType.REFUND_NOTICE.name(), "[退款通知]");
		typeMap.put(EnumMessageType.MESSAGE_GOVERNMENT_AFFAIRS_NOTICE.name(), "[政务通知]");
	}
}
