package com.belviro.android.sensor;

import com.example.com.belviro.R;

public class GatewayManager {

	/**
	 * 声音模式对应的文字资源
	 * @param modle 声音模式   0 短鸣   1长鸣  2无声
	 * @return 字符串资源id，未知模式返回 -1
	 */
	public static int setVoiceMode(int modle) {
		if (modle == 0) {
			return R.string.short_alert;
		} else if (modle == 1) {
			return R.string.long_alert;
		} else if (modle == 2) {
			return R.string.selience_alert;
		}
		// Callers must check for -1 before using the result as a string resource.
		return -1;
	}

}
