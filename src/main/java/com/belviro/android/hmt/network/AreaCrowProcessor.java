/*
 * Handles the results of joining or switching an area group crowd. On success, it updates the open
 * group chat screen if there is one, then records the crowd on the signed-in user.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.hmt.domain.AreaGroupCrowd;

public class AreaCrowProcessor {

	public void joinAreaGroupSuccess(AreaGroupCrowd areaGroupCrowd){
		if(GroupChatActivity.mGroupChatActivity!=null){
			GroupChatActivity.mGroupChatActivity.joinGroupSuccess(areaGroupCrowd);
		}
		// This runs even when no chat screen is open, so the user's current crowd is recorded
		// whatever the UI state.
		MyApplication.instance.hmtUser.setAreaCrowd(areaGroupCrowd);
	}

	public void joinAreaGroupFailture(String result){

	}

	public void exchangeAreaGroupSuccess(AreaGroupCrowd areaGroupCrowd){
		if(GroupChatActivity.mGroupChatActivity!=null){
			GroupChatActivity.mGroupChatActivity.switchGroup(areaGroupCrowd);
		}
		MyApplication.instance.hmtUser.setAreaCrowd(areaGroupCrowd);
	}

	public void exchangeAreaGroupFailture(String result){

	}

	public void exitAreaGroupSuccess(){

	}
	public void exitAreaGroupFailture(String result){

	}
}
