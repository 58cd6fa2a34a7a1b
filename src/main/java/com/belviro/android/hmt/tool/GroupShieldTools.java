/*
 * Keeps the list of muted group ids on the current user object and sends mute requests to the
 * server. Reads and writes go through getShieldList and setShsieldList, which return null or do
 * nothing when there is no current user. Changes are announced through the default EventBus.
 */
package com.belviro.android.hmt.tool;

import android.content.Context;
import android.widget.Toast;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.NumberUtils;
import com.belviro.android.data.event.EBChatMsgEvent;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.tools.Client;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupShieldTools {

	// 取消屏蔽
	public static void removeGroupId(String groupId) {
		// Removes the id from the list that getShieldList returns, without calling setShsieldList
		// afterwards.
		List<String> stringList = getShieldList();
		if (stringList != null) {
			if (stringList.contains(groupId)) {
				stringList.remove(groupId);
			}
		}
	}
	
	//添加屏蔽群
	public static void AddGroupId(String groupId){
		List<String> stringList = getShieldList();

		// With no existing list a new one is started; it is stored only if the id was not already
		// present.
		if (stringList == null) {
			stringList = new ArrayList<String>();
		}
		if (!stringList.contains(groupId)) {
			stringList.add(groupId);
			setShsieldList(stringList);
		}
	}

	//获取屏蔽数据
	public static List<String> getShieldList() {
		List<String> stringList=null;
		if (MyApplication.instance.getCurrentUser() != null) {
			stringList = MyApplication.instance.getCurrentUser().getShieldList();
		}
		return stringList;
	}
	
	public static void setShsieldList(List<String> list) {
		if (MyApplication.instance.getCurrentUser() != null) {
			MyApplication.instance.getCurrentUser().setShieldList(list);
		}
	}

	//是否被屏蔽
	public static boolean isGroupShielded(String groupId) {
		List<String> sList = getShieldList();
		boolean isContain = false;
		if (sList != null) {
			if (sList.contains(groupId)) {
				isContain = true;
			}
		}
		return isContain;
	}
	
	/**
	 * 屏蔽状态变化，发出更新
	 * 
	 * @param event
	 */
	public static void updateViews(EBChatMsgEvent.GroupShiedEvent event) {
		EventBus.getDefault().post(event);
	}

	/**
	 * 发送屏蔽
	 */
	public static boolean sendGroupShield(Context mContext, String groupId) {
		String action;
		String mothed;
		boolean isNumberGroup = NumberUtils.isNumber(groupId);
		// When NumberUtils reports the id as a number, the custom-group action is used; any other
		// id uses the area-group action.
		if (isNumberGroup) {
			action = "customGroupAction";
			mothed = "shieldCustomGroupMessageRemind";
		} else {
			action = "areaCrowAction";
			mothed = "shieldAreaGroupMessageRemind";

		}
		Call call = new Call(EnumClient.ANDRIOD, action, mothed,
				new Class[] { String.class },
				new Object[] { groupId }, MyApplication.instance.getTicketKey());
		boolean isSented;
		// Returns false and shows a toast when the client is not connected. A true result only
		// means the call was written to the client, not that the server accepted it.
		if (!Client.INSTANCE.isConnecting()) {
			Toast.makeText(mContext, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
			isSented = false;
		} else {
			Client.INSTANCE.writeObject(call, false);
			isSented = true;
		}
		return isSented;
	}
}
