/*
 * Stores a pushed Newest item as a news or official-account entry, chosen by its type, and then
 * raises a notification from its content and username. Items of any other type are notified but
 * not stored.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NotifyPupSelect;
import com.belviro.enums.EnumNewestType;
import com.belviro.hmt.domain.Newest;
import com.belviro.hmt.domain.NewsMessage;
import com.belviro.hmt.vo.newest.NewestVo;
import com.belviro.tools.NewestVoTools;

public class PushProcessor {

	/**
	 * 接收推送消息
	 */
	public void acceptPush(Newest newest) {
		NewestVo newestVo = NewestVoTools.create(newest);
		if(EnumNewestType.NEWS == newest.getType()) {
			MessageUtils.saveOrUpdateNewsEntity(newestVo);
		} else if(EnumNewestType.OFFICIAL_ACCOUNTS == newest.getType()) {
			MessageUtils.saveOrUpdateOfficialAccountsEntity(newestVo);
		}

		//通知栏
		NewsMessage nm = new NewsMessage();
		nm.setContent(newest.getContend());
		nm.setUsername(newest.getUsername());
		NotifyPupSelect.notifySelect(nm);
	}
}
