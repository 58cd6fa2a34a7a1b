/*
 * Stores recent-session messages by passing each MessageEntity to the shared database manager
 * obtained from Dbutils.
 */
package com.belviro.android.hmt.dao.imple;

import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.dao.RecentSessionDao;
import com.belviro.android.hmt.entity.MessageEntity;

import org.xutils.ex.DbException;

/**
 * 最近会话实现
 *
 */
public class RecentSessionDaoImple implements RecentSessionDao {
    @Override
    public void insert(MessageEntity recentSession) throws DbException {
        // saveOrUpdate updates the row whose id matches and inserts a new row otherwise; any
        // DbException goes straight back to the caller.
        Dbutils.getInstance().getDM().saveOrUpdate(recentSession);
    }
}
