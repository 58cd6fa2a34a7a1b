/*
 * Applies friend group changes sent by the server. Creates and deletes are first applied to the
 * local store through ContactPersonFriendGroupUtils. Then the edit and select group screens are
 * notified, each only if it currently exists. Renames, sorting and fetched lists are only passed
 * to the screens.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.hmt.activity.EditGroup;
import com.belviro.android.hmt.activity.SelectGroup;
import com.belviro.android.hmt.util.ContactPersonFriendGroupUtils;
import com.belviro.hmt.domain.FriendGroup;

import java.util.List;

public class FriendGroupProcessor {

	public void renameGroup(String result, Integer groupId) {
		if(EditGroup.editGroup!=null){
			EditGroup.editGroup.renameBackCall(result, groupId);
		}
	}

	public void createGroup(FriendGroup friendGroup) {
		// The group is saved locally before either screen is notified, even when neither screen
		// exists.
		ContactPersonFriendGroupUtils.saveOrUpdate(friendGroup);
		if(EditGroup.editGroup!=null){
			EditGroup.editGroup.addGroupBackCall(friendGroup);
		}

		if(SelectGroup.mActivity!=null){
			SelectGroup.mActivity.addGroupBackCall(friendGroup);
		}
	}

	public void deleteGroup(String result, Integer groupId) {
	    
		// The local row is deleted whatever the result string says, before the edit screen sees
		// it.
		ContactPersonFriendGroupUtils.delete(groupId);

		if(EditGroup.editGroup!=null){
			EditGroup.editGroup.deleteGroup(result, groupId);
		}
	}

	/**
	 * A fetched list reaches only the select group screen; it is not stored locally here.
	 */
	public void get(List<FriendGroup> mGroup) {
		if(SelectGroup.mActivity!=null){
			SelectGroup.mActivity.getGroupFromServer(mGroup);
		}
	}

	public void sortGroup(String id) {
		if(EditGroup.editGroup!=null){
			EditGroup.editGroup.sortGroup(id);
		}
	}
}
