/*
 * Mirrors the signed-in user's friend groups into the ContactPersonFriendGroup table. Rows are
 * found by the userName column, matched against hmtUser's user id, together with groupId.
 * saveOrUpdate(FriendGroup) merges a server group through get: a missing group becomes a new row
 * with every field copied, and an existing one is patched only with non-null fields. Both are
 * written through the static dm. Every DbException is printed and swallowed, so callers cannot see
 * failures.
 */
package com.belviro.android.hmt.util;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.ContactPersonFriendGroup;
import com.belviro.hmt.domain.FriendGroup;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * @联系人->分组 的表结构处理类
 *
 */
public class ContactPersonFriendGroupUtils {
    
    /**
     * Fetched once at class initialisation, so Dbutils must be usable before this class is first
     * touched.
     */
    private static DbManager dm = Dbutils.getInstance().getDM();

    /**
     * 保存或修改分组
     * @param contactPersonFriendGroup 联系人->分组 表实体
     */
    public static void saveOrUpdate(ContactPersonFriendGroup contactPersonFriendGroup) {
        try {
			dm.saveOrUpdate(contactPersonFriendGroup);
		} catch (DbException e) {
			e.printStackTrace();
		}
    }

    /**
     * 保存或修改分组 
     * @param friendGroup 远程返回的分组实体
     */
    public static void saveOrUpdate(FriendGroup friendGroup) {
    	//查询已有记录
        ContactPersonFriendGroup dataGroup = get(friendGroup.getId());
        ContactPersonFriendGroup saveOrUpdateData;
        if(dataGroup == null){
        	//创建新实体
        	ContactPersonFriendGroup newGroup = new ContactPersonFriendGroup();
        	newGroup.setGroupId(friendGroup.getId());
        	// The new row's userName comes from the server model, while get filters on hmtUser's
        	// id, so the two must match for later lookups to find it.
        	newGroup.setUserName(friendGroup.getUsername());
        	newGroup.setSort(friendGroup.getSort());
        	newGroup.setGroupName(friendGroup.getName());
        	// Status is stored as the enum constant name, and a null status leaves that column
        	// unset.
        	if(friendGroup.getStatus()!=null){
        		newGroup.setStatus(friendGroup.getStatus().name());
        	}
        	saveOrUpdateData = newGroup;
        }else{
        	// Null means unchanged: a FriendGroup carrying only a new sort keeps the stored name
        	// and status. userName and groupId are never changed on an existing row.
        	if(friendGroup.getName()!=null){
        		dataGroup.setGroupName(friendGroup.getName());
        	}
        	if(friendGroup.getSort()!=null){
        		dataGroup.setSort(friendGroup.getSort());
        	}
        	if(friendGroup.getStatus()!=null){
        		dataGroup.setStatus(friendGroup.getStatus().name());
        	}
            saveOrUpdateData = dataGroup;
        }
    	try{
        	dm.saveOrUpdate(saveOrUpdateData);
    	}catch (DbException e){
            e.printStackTrace();
        }


    }

    /**
     * 根据分组id获取分组信息
     * @param groupId
     * @return ContactPersonFriendGroup
     */
    public static ContactPersonFriendGroup get(Integer groupId) {
        ContactPersonFriendGroup contactPersonFriendGroup = null;
        try {
           // Returns null both when no row matches and when the query fails.
           WhereBuilder whereBuilder=WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId", "=", groupId);
            contactPersonFriendGroup = dm.selector(ContactPersonFriendGroup.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
        	e.printStackTrace();
        }
        return contactPersonFriendGroup;
    }

    /**
     * 删除分组
     * @param groupId
     */
    public static void delete(Integer groupId) {
        try {
        	WhereBuilder whereBuilder=WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId", "=", groupId);
        	// Removes every row with this groupId for the current user. Nothing here touches the
        	// contacts in the group.
        	dm.delete(ContactPersonFriendGroup.class, whereBuilder);
        } catch (DbException e) {
        	e.printStackTrace();
        }
    }
}
