/*
 * Hands service provider results to the home screen's provider fragment and to detail screens.
 * loadDataSuccess finds the fragment through the home activity's group fragment and its provider
 * fragment; online, offLine, add and remove post to the UI thread and cast the home activity's
 * serviceProviderFragment when they run. getInfoDetail updates either detail screen that is open.
 */
package com.belviro.android.hmt.network;

import android.util.Log;

import com.belviro.android.hmt.activity.FriendMoreDetailActivity;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.activity.ServiceProviderActivity;
import com.belviro.android.hmt.fragment.SchoolingFragment;
import com.belviro.android.hmt.fragment.ServiceProviderFragment;
import com.belviro.hmt.domain.AreaOnlinePeople;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.Page;
import com.belviro.hmt.vo.UserIsFriend;

import java.util.List;

public class ServiceProviderProcessor {
	
	/**
	 * 初次加载所有区域服务商数据
	 * @param userList
	 */
	public void loadDataSuccess(List<UserIsFriend> userList,Page p,Integer onlineCount, String currentAreaName){
		// Any exception along this path, such as a null home activity or a fragment of another
		// type, and any exception thrown by loadDataForPager itself, is caught and only logged, so
		// the data is dropped.
		try{
			SchoolingFragment sc = (SchoolingFragment) HomeActivity.homeActivity.myGroupFragment;
			ServiceProviderFragment spf = (ServiceProviderFragment) sc.providerFragment;
			spf.loadDataForPager(userList,p,onlineCount,currentAreaName);
		}catch (Exception e){
			Log.d("ServiceProviderFragment","loadDataSuccess: 11111");
		}
	}
	
	public void loadDataFailure(){
		Log.i("sss", "ssss");
		Log.i("sss", "ssss");
		Log.i("sss", "ssss");
	}

	/**
	 * 搜索到用户信息
	 * @param userList
	 */
	public void searchUserSuccess(List<UserIsFriend> userList) {
	}
	
	public void searchUserFailure() {
		
	}

	/**
	 * 搜索出来的区域服务商
	 * @param regionList
	 */
	public void searchAreaSuccess(List<AreaOnlinePeople> regionList) {
	}

	public void searchAreaFailure() {

	}

	/**
	 * Each screen is checked on its own, so both can receive the same info if both are open.
	 */
	public void getInfoDetail(UserInfo infoDetail) {
		if (ServiceProviderActivity.serviceProviderActivity!=null)
			ServiceProviderActivity.serviceProviderActivity.setInfo(infoDetail);
		if(FriendMoreDetailActivity.instance!=null)
			FriendMoreDetailActivity.instance.updateData(infoDetail);
	}

	public void getInfoailure() {
		
	}

	public void addFriendDetail(UserInfo item) {
	}

	public void addFriendFailure() {
		
	}
	
	/**
	 * areaLayer is not used here or in offLine; only the id reaches the fragment.
	 */
	public void online(String id,String areaLayer){
		if (HomeActivity.homeActivity.serviceProviderFragment!=null) {
			// The fragment is cast again inside the Runnable, so it must still be a
			// ServiceProviderFragment when the post runs.
			HomeActivity.homeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ServiceProviderFragment) HomeActivity.homeActivity.serviceProviderFragment).online(id);
                }
            });
		}
	}
	
	public void offLine(String id,String areaLayer){
		if (HomeActivity.homeActivity.serviceProviderFragment!=null) {
			HomeActivity.homeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ServiceProviderFragment) HomeActivity.homeActivity.serviceProviderFragment).offline(id);
                }
            });
		}
	}
	
	/**
	 * Unlike online and offLine, add passes areaLayer on to the fragment.
	 */
	public void add(UserIsFriend userIsFriend,String areaLayer){
		if (HomeActivity.homeActivity.serviceProviderFragment!=null) {
			HomeActivity.homeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ServiceProviderFragment) HomeActivity.homeActivity.serviceProviderFragment).addNewOne(userIsFriend,areaLayer);
                }
            });
		}
	}
	
	public void remove(UserIsFriend userIsFriend){
		if (HomeActivity.homeActivity.serviceProviderFragment!=null) {
			HomeActivity.homeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ServiceProviderFragment) HomeActivity.homeActivity.serviceProviderFragment).removeOne(userIsFriend);
                }
            });
		}
	}

}
