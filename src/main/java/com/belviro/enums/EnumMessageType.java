/*
 * Names each kind of message or notice a message can carry, grouped by feature: chat, red packets,
 * refunds, pictures, voice, files, shares, video, maps, help requests, news, transfers and several
 * system notice channels. FirstCloudyPayNotice takes its QR pay, refund, withdrawal and recharge
 * types from here. GroupMessage defaults to GROUP_CHAT, and MapPrivateMessage defaults to
 * SEND_PRIVATE_MAP. Adding a constant at the end keeps every existing ordinal, while inserting one
 * in the middle shifts the ordinals after it.
 */
package com.belviro.enums;

/**
* @describe 消息类型
*/
public enum EnumMessageType {
	/**~~~~~~~~~~~~~~~~~~~通用~~~~~~~~~~~~~~~~~~~*/
	PRIVATE_CHAT,GROUP_CHAT,SYSTEM,REQUEST_FRIEND,ACCEPT_FRIEND,INPUTING,AREA_GROUP_CHAT,RECEIVER_REGISTER,RECEIVER_TO_SENDER,
	/**~~~~~~~~~~~~~~~~~~~红包~~~~~~~~~~~~~~~~~~~*/
	RED_PACEKTS,CUSTOM_GROUP_RED_PACEKTS,AREA_GROUP_RED_PACEKTS,//个人红包,自建群红包,地区群红包
	/**
	 * Enum.valueOf and name() match constant names exactly, so renaming one changes the text that
	 * any stored or serialized value must use.
	 */
	PACEKTS_SELF_RECEIVE_SUCESS,PACEKTS_OHTER_RECEIVE_SUCESS,//自己领取成功,他人领取成功

	/**~~~~~~~~~~~~~~~~~~~退款通知~~~~~~~~~~~~~~~~~~~*/
	REFUND_NOTICE,
	/**~~~~~~~~~~~~~~~~~~~图片消息~~~~~~~~~~~~~~~~~~~*/
	SEND_PIC,SEND_CUSTOM_GROUP_PIC,SEND_AREA_GROUP_PIC,
	/**~~~~~~~~~群公告~~~~~~~~~~~~*/
	GROUP_NOTICE,
	/**~~~~~~~~~语音消息~~~~~~~~~~~~~~*/
	SEND_VOICE_MESSAGE,SEND_CUSTOM_GROUP_VOICE,SEND_AREA_GROUP_VOICE,//语音消息
	/**~~~~~~~~~~文件~~~~~~~~~~~~~*/
	SEND_PRIVATE_FILE,RECEVICE_PRIVATE_FILE_SUCESS,SEND_CUSTOM_GROUP_FILE,SEND_AREA_GROUP_FILE,//文件
	/**~~~~~~~~~需要的分享~~~~~~~~~~~~~~*/
	SEND_PRIVATE_SHARE,SEND_CUSTOM_GROUP_SHARE,SEND_AREA_GROUP_SHARE,//需要的分享
	/**~~~~~~~~~视频~~~~~~~~~~~~*/
	SEND_PRIVATE_VIDEO,SEND_CUSTOM_GROUP_VIDEO,SEND_AREA_GROUP_VIDEO,//视频
	/**~~~~~~~~~~地图~~~~~~~~~~~~~~*/
	SEND_PRIVATE_MAP,SEND_CUSTOM_GROUP_MAP,SEND_AREA_GROUP_MAP,
	/**~~~~~~~~~紧急求助~~~~~~~~~~~~~*/
	SEND_PRIVATE_SEEK_HELP,
	/**~~~~~~~~~369~~~~~~~~~~~~~~~*/
	I369,
	/**~~~~~~~~~新闻~~~~~~~~~~~~~~~*/
	NEWS,
	/**~~~~~~~~~转账~~~~~~~~~~~~~~~*/
	SEND_TRANSFER_ACCOUNT,RECEIVE_TRANSFER_ACCOUNT,
	/**~~~~~~~~~~~~~~~~~~~系统通知~~~~~~~~~~~~~~~~*/
	MESSAGE_SYSTEM_NOTICE,
	/**~~~~~~~~~~~~~~~~~~~地区通知~~~~~~~~~~~~~~~~~*/
	MESSAGE_SYSTEM_AREA_NOTICE,
	/**~~~~~~~~~~~~~~~~~~~鸿哩通知~~~~~~~~~~~~~~~~~*/
	MESSAGE_SYSTEM_HONG_LI_NOTICE,
	/**~~~~~~~~~~~~~~~~~~~商家通知~~~~~~~~~~~~~~~~~*/
	MESSAGE_SYSTEM_BUSSINIESS_NOTICE,
	/**~~~~~~~~~~~~~~~~~~~工作通知~~~~~~~~~~~~~~~~~*/
	MESSAGE_WORK_NOTICE,
	/**~~~~~~~~~~~~~~~~~~~二维码支付~~~~~~~~~~~~~~~~~*/
	MESSAGE_QR_PAY_NOTICE,
	/**~~~~~~~~~~~~~~~~~~~提现通知~~~~~~~~~~~~~~~~~*/
	MESSAGE_WITHDRAWS_NOTICE,
	/**~~~~~~~~~~~~~~~~~~~充值通知~~~~~~~~~~~~~~~~~*/
	MESSAGE_RECHARGE_NOTICE,
	/**~~~~~~~~~~~~~~~~~~~政务通知~~~~~~~~~~~~~~~~~*/
	MESSAGE_GOVERNMENT_AFFAIRS_NOTICE,
}
