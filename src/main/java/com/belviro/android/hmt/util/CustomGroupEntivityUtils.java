/*
 * Reads one custom chat-group row for the signed-in user by groupId, using a shared static
 * DbManager.
 */
package com.belviro.android.hmt.util;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.CustomGroupEntivity;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * @自定义群聊分组的工具类
 *
 */
public class CustomGroupEntivityUtils {
    
    /**
     * Obtained once when the class is initialised.
     */
    private static DbManager dm = Dbutils.getInstance().getDM();

    /**
     * 根据分组id获取自定义分组
     * @param groupId 聊天分组id
     * @return CustomGroupEntivity 自定义群聊实体
     */
    public static CustomGroupEntivity get(Integer groupId) {
        CustomGroupEntivity customGroupEntivity = null;
        try {
           // Scoped to the current user through the userName column, which holds hmtUser's user
           // id.
           WhereBuilder whereBuilder=WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId", "=", groupId);
            customGroupEntivity = dm.selector(CustomGroupEntivity.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
        	// The error is printed and null is returned, just as when no row matches.
        	e.printStackTrace();
        }
        return customGroupEntivity;
    }

}
