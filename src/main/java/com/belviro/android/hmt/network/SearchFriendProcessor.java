package com.belviro.android.hmt.network;

import com.belviro.android.hmt.activity.SearchPeopleActivity;
import com.belviro.hmt.vo.Page;
import com.belviro.hmt.vo.UserIsFriend;

import java.util.List;

public class SearchFriendProcessor {
	
	/**
	 * Results reach the search screen only while it is open; its static reference is cleared when
	 * it is destroyed.
	 */
	public void searchSuccess(List<UserIsFriend> list,Page p){
		if (SearchPeopleActivity.searchPeopleActivity != null)
			SearchPeopleActivity.searchPeopleActivity.loadForPager(list,p);
		
	}
	
	public void searchFailure(){
		
	}

}
