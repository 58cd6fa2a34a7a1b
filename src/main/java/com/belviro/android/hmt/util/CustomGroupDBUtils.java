/*
 * Deletes a custom group row for a given user and group, then asks GroupMemberIncrementUtils to
 * drop that group's member-version record.
 */
package com.belviro.android.hmt.util;

import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.CustomGroupEntivity;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * @自定义分组的数据库操作工具类
 *
 */
public class CustomGroupDBUtils {
    
    private static DbManager dm = Dbutils.getInstance().getDM();

    public static void saveOrUpdateGroup() {
    	
    }
    
    /**
     * 删除分组，只删除分组，不会级连删除对应群成员
     * @param userName 用户名
     * @param groupId 分组id
     */
    public static void deleteGroup(String userName, Integer groupId) {
        // Takes userName from the caller, unlike the other helpers here, which read it from
        // hmtUser.
        try {
        	WhereBuilder whereBuilder=WhereBuilder.b("userName", "=", userName).and("groupId", "=", groupId);
        	dm.delete(CustomGroupEntivity.class, whereBuilder);
        	
        	// Passes the id as text, so a null groupId arrives as "null". It runs only if the row
        	// delete did not throw.
        	GroupMemberIncrementUtils.deleteGroupMemberVersionOnline("" + groupId);
        } catch (DbException e) {
        	e.printStackTrace();
        }
    }
    
}
