/*
 * Caches users' names, nicknames, head pictures and signatures in the local xUtils database, and
 * scopes every row to the logged-in user's id, which is stored in loginName. Both saveOrUpdate
 * variants look the row up with get, insert a full row when none exists, and otherwise update it
 * in place. All calls need MyApplication.instance.hmtUser to be set. Database errors are printed
 * and swallowed, so callers see only a missing change or a null result.
 */
package com.belviro.android.common.util;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.UserEntity;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class UserEntityUtils {
    /**
     * Taken once when the class loads; every method shares this manager.
     */
    private static DbManager dm = Dbutils.getInstance().getDM();

    public static void saveOrUpdate(String userName, String nickName, String headPic) {
        try {
            UserEntity userEntity = get(userName);
            if (userEntity == null) {
                userEntity = new UserEntity();
                userEntity.setName(userName);
                userEntity.setNickname(nickName);
                userEntity.setHeadpic(headPic);
                userEntity.setLoginName(MyApplication.instance.hmtUser.getUserid());
                dm.save(userEntity);
            } else {
                // On update, a null or empty head picture or nickname keeps the stored value.
                if (StringUtils.isNotEmpty(headPic)) {
                    userEntity.setHeadpic(headPic);
                }
                if (StringUtils.isNotEmpty(nickName)) {
                    userEntity.setNickname(nickName);
                }
                dm.update(userEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void  saveOrUpdate(String userName, String nickName, String headPic,String signature) {
        try {
            UserEntity userEntity = get(userName);
            if (userEntity == null) {
                userEntity = new UserEntity();
                userEntity.setName(userName);
                userEntity.setNickname(nickName);
                userEntity.setHeadpic(headPic);
                userEntity.setLoginName(MyApplication.instance.hmtUser.getUserid());
                userEntity.setSignature(signature);
                dm.save(userEntity);
            } else {
                if (StringUtils.isNotEmpty(headPic)) {
                    userEntity.setHeadpic(headPic);
                }
                if (StringUtils.isNotEmpty(nickName)) {
                    userEntity.setNickname(nickName);
                }
                // Unlike the head picture and nickname, the signature is always overwritten, so
                // null or "" clears it.
                userEntity.setSignature(signature);
                dm.update(userEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null when no row matches both the name and the current login id, or when the query
     * fails.
     */
    public static UserEntity get(String userName) {
        UserEntity userEntity = null;
        try {
            userEntity = dm.selector(UserEntity.class).where("name", "=", userName).and("loginName", "=", MyApplication.instance.hmtUser.getUserid()).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userEntity;
    }

    /**
     * Runs the same query as get and returns null when either the row or its head picture is
     * absent.
     */
    public static String getHeadPic(String userName) {
        UserEntity userEntity;
        String headPic = null;
        try {
            userEntity = dm.selector(UserEntity.class).where("name", "=", userName).and("loginName", "=", MyApplication.instance.hmtUser.getUserid()).findFirst();
            if (userEntity != null)
                headPic = userEntity.getHeadpic();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return headPic;
    }
}
