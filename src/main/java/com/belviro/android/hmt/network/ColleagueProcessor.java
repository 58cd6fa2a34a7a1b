/*
 * Receives the colleague directory, made of departments and users. It passes the directory to the
 * contacts fragment, then caches it in the local xUtils database. It also forwards online and
 * offline changes to the same fragment. Departments become HMColleagueGroup rows keyed by name and
 * layer. Users become HMColleague rows tagged with the signed-in user's id.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.HMColleague;
import com.belviro.android.hmt.entity.HMColleagueGroup;
import com.belviro.android.hmt.fragment.HMFragment;
import com.belviro.hmt.vo.Department;
import com.belviro.hmt.vo.UserIsFriend;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class ColleagueProcessor {

	/**
	 * This field is reassigned from Dbutils on every hmColleague call, so it holds nothing before
	 * the first call.
	 */
	DbManager dbManager;

	/**
	 * Hands departments and users to the fragment, if it exists, then caches both in the local
	 * database.
	 */
	public void hmColleague(List<Department> qunzuList,List<UserIsFriend> userList){

		// The fragment gets the data before any database work, so the screen does not wait on the
		// cache writes.
		if (HMFragment.mFragment != null)
			HMFragment.mFragment.getData(qunzuList,userList);

		dbManager = Dbutils.getInstance().getDM();

		// One try wraps the whole department loop, so a DbException on any group skips the groups
		// after it. The user loop below still runs.
		try {
			for (int i = 0; i < qunzuList.size(); i++) {
				Department department = qunzuList.get(i);

				HMColleagueGroup hmColleagueGroup = new HMColleagueGroup();
                hmColleagueGroup.setLayer(department.getLayer());
				hmColleagueGroup.setName(department.getName());

				// Name and layer together identify a cached group. For example, two departments
				// with the same name on different layers give two separate rows.
				HMColleagueGroup dataBass = dbManager.selector(HMColleagueGroup.class).where("name", "=", department.getName()).and("layer","=",department.getLayer()).findFirst();

				// If no row matches, the new group is saved; otherwise update is called with the
				// freshly built object.
				if (dataBass == null) {
					dbManager.saveOrUpdate(hmColleagueGroup);
				}else {
					dbManager.update(hmColleagueGroup);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		for (int j = 0; j < userList.size(); j++) {
			UserIsFriend userIsFriend = userList.get(j);
			HMColleague hmColleague = new HMColleague();
			// the signed-in user owns the cached row (SearchPeopleActivity searches by it)
			hmColleague.setUserName(MyApplication.instance.hmtUser.getUserid());
			hmColleague.setUserId(userIsFriend.getUserId());
			hmColleague.setNickName(userIsFriend.getNickName());
			hmColleague.setMotto(userIsFriend.getMotto());
			hmColleague.setIsOnline(userIsFriend.getIsOnline());
			hmColleague.setIsFriend(userIsFriend.getIsFriend());
			hmColleague.setPicUrl(userIsFriend.getPicUrl());
			hmColleague.setArea(userIsFriend.getArea());

			// Each user has its own try, so one failed write is printed and the remaining users
			// are still cached.
			try {
				dbManager.saveOrUpdate(hmColleague);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The name is passed through unchanged, and nothing happens when the fragment does not exist.
	 */
	public void online(String name){

		if (HMFragment.mFragment != null)
			HMFragment.mFragment.onlineUpdate(name);

	}

	public void offLine(String name){

		if (HMFragment.mFragment != null)
			HMFragment.mFragment.offLineUpdate(name);

	}

}
