/*
 * Saves, deletes and reads one news draft per user through the database manager from Dbutils.
 * Delete and read match rows on the userName column against the logged-in user's id. Database
 * errors are printed and swallowed, so callers never see them.
 */
package com.belviro.android.news.util;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.news.entity.NewsDraftEntity;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class NewsDraftDBUtils {

	/**
	 * 保存草稿数据到数据库中
	 */
	public static void saveNewsDraft(NewsDraftEntity draftEntity) {
		try {
			// saveOrUpdate replaces a row with the same id instead of inserting a second one.
			Dbutils.getInstance().getDM().saveOrUpdate(draftEntity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除草稿数据
	 */
	public static void delNewsDraft() {
		try {
			WhereBuilder b = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid());
			Dbutils.getInstance().getDM().delete(NewsDraftEntity.class, b);
			
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从数据库中查询草稿
	 * @return
	 */
	public static NewsDraftEntity getNewsDraftFromDB(){
		NewsDraftEntity draftEntity = null;
		try {
			// Returns null both when no draft matches and when the query throws, so callers cannot
			// tell the two apart.
			WhereBuilder b = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid());
			draftEntity = Dbutils.getInstance().getDM()
			.selector(NewsDraftEntity.class).where(b).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return draftEntity;
	}
	
}
