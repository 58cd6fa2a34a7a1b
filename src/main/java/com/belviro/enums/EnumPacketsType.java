package com.belviro.enums;

/**
* @describe 红包类型
*/
public enum EnumPacketsType {
	/**
	 * Carried by RedPacketsGroupMessage, copied from its group value object.
	 */
	RED_PACKETS_NORMAL,//普通红包
	RED_PACKETS_PASSWORD,//口令红包
	RED_PACKETS_FOR_FAN,//粉丝专享红包
	RED_PACKETS_FOR_LUCKY//拼手气红包
}
