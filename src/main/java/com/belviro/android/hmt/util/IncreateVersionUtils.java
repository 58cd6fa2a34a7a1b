/*
 * Stores a version number for each integer type and each logged-in user in the shared xUtils
 * database, and reads it back. A stored version is only ever raised, never lowered. Both methods
 * filter rows by the user id taken from MyApplication.instance.hmtUser, so a user must be set
 * before either method is called.
 */
package com.belviro.android.hmt.util;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.IncreateVersionEntity;
import com.belviro.android.common.util.Dbutils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class IncreateVersionUtils {

    /**
     * The DbManager is fetched once when the class loads. It also serves as the lock in
     * saveOrUpadate.
     */
    private static DbManager dm = Dbutils.getInstance().getDM();

    public static void saveOrUpadate(int type, long version){
        // Locking makes the find-then-insert-or-update one step among callers of this method, so
        // two threads cannot both insert a row for the same user and type. get does not take this
        // lock.
        synchronized (dm) {
            try {
                IncreateVersionEntity increateVersionEntity = dm
                        .selector(IncreateVersionEntity.class)
                        .where("userName", "=", MyApplication.instance.hmtUser.getUserid())
                        .and("type", "=", type)
                        .findFirst();//判断此对象在数据库中是否存在
                if(increateVersionEntity==null){
                    increateVersionEntity = new IncreateVersionEntity();
                    increateVersionEntity.setType(type);
                    increateVersionEntity.setVersion(version);
                    increateVersionEntity.setUserName(MyApplication.instance.hmtUser.getUserid());
                    dm.saveOrUpdate(increateVersionEntity);
                } else {
                    // Only a larger version is written. With 5 stored, passing 3 keeps 5 and
                    // passing 7 stores 7.
                    if (increateVersionEntity.getVersion()<version){
                        increateVersionEntity.setVersion(version);
                        dm.saveOrUpdate(increateVersionEntity);
                    }
                }
            } catch (DbException e) {
                // Database errors are printed and swallowed, so the stored value stays as it was.
                e.printStackTrace();
            }
        }
    }


    public static long get(int type){
        IncreateVersionEntity increateVersionEntity = null;
        // This default of 1 is returned when no row exists or the query fails.
        long version = 1L;
        try {
            increateVersionEntity = dm
                    .selector(IncreateVersionEntity.class)
                    .where("userName", "=", MyApplication.instance.hmtUser.getUserid())
                    .and("type", "=", type)
                    .findFirst();
            if (increateVersionEntity != null){
                version = increateVersionEntity.getVersion();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return version;
    }
}
