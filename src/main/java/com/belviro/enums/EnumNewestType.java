package com.belviro.enums;

/**
* @describe 最新消息类型
*/
public enum EnumNewestType {
	/**~~~~~~~~~~~~~~~~~~~通用~~~~~~~~~~~~~~~~~~~*/
	PRVIVATE,GROUP,GROUP_NOTICE,VALIDATE,I369,NEWS,OFFICIAL_ACCOUNTS,//I369财经,NEWS新闻,官方账号
	/**~~~~~~~~~~~~~~~~~~~系统消息~~~~~~~~~~~~~~~~~~~*/
	SYSTEM_NOTICE,WORK_NOTICE,FIRST_CLOUDY_PAY_NOTICE,//系统通知,工作通知,第一云支付
	/**
	 * Newest.equals compares this type first, so entries of different types never match.
	 */
	DEVICE_ALERM,//设备告警
	GOVERNMENT_AFFAIRS_NOTICE,//政务通知
}
