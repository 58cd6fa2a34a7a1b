/*
 * Keeps "someone @-mentioned me" markers in the local xUtils database, scoped by group id and the
 * signed-in user's id. saveAtEntity writes a marker and refreshes the newest-message list. isHasAt
 * tells whether any marker exists for a group, and deleteAtEntity clears them once seen. Database
 * errors are printed and swallowed.
 */
package com.belviro.android.hmt.util;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.ATEntity;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * @ 的工具类
 *
 */
public class AtDBUtils {
	/**
	 * 封装at对象进数据库
	 * @param atEntity at实体
	 */
	public static void saveAtEntity(ATEntity atEntity) {
		// Overwrites any userId on the entity so that the marker belongs to the current account.
		atEntity.setUserId(MyApplication.instance.hmtUser.getUserid());
		DbManager dm= Dbutils.getInstance().getDM();
		try {
			dm.saveOrUpdate(atEntity);
			// Only reached after a successful write, so a failed save never triggers a list
			// refresh.
			NewestLocalEventUtils.onlyNotifyNewestList();
		} catch (Exception ex) {
            ex.printStackTrace();
		}
	}
	
	
	/**
	 * 删除消息列表中 @ 标记
	 * @param groupId
	 */
	public static void deleteAtEntity(String groupId) {
		DbManager dm= Dbutils.getInstance().getDM();
		try {
			WhereBuilder whereBuilder=WhereBuilder.b("groupId", "=", groupId).and("userId","=",MyApplication.instance.hmtUser.getUserid());
			// Deletes every marker for this group and user, not just the newest one.
			dm.delete(ATEntity.class,whereBuilder );
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * 判断是否有人@我
	 * @param groupId 群id
	 * @return
	 */
	public static boolean isHasAt(String groupId) {
		boolean isHasAt = false;
		DbManager dm = Dbutils.getInstance().getDM();
		try {
			WhereBuilder whereBuilder=WhereBuilder.b("groupId", "=", groupId).and("userId", "=", MyApplication.instance.hmtUser.getUserid());
			// The descending order has no effect on the result, because only whether a row exists
			// is used.
			ATEntity ate = dm.selector(ATEntity.class).where(whereBuilder).orderBy("id", true).findFirst();
			if(ate != null) {
				isHasAt = true;
			}
		} catch (Exception ex) {
			// A query failure falls through and reports no mention.
			ex.printStackTrace();
		}
		return isHasAt;
	}

}
