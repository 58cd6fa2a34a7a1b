package com.belviro.android.hmt.network;

import com.belviro.android.hmt.activity.SearchPeopleActivity;
import com.belviro.hmt.vo.Page;
import com.belviro.hmt.vo.UserIsFriend;

import java.util.List;

public class SearchFriendProcessor {
	
	/**
	 * The search screen's static reference is used without a null check, so that screen must be
	 * open when results arrive.
	 */
	public void searchSuccess(List<UserIsFriend> list,Page p){
		SearchPeopleActivity.searchPeopleActivity.loadForPager(list,p);
		
	}
	
	public void searchFailure(){
		
	}

}
