package com.belviro.android.hmt.dao;

import com.belviro.android.hmt.entity.MessageEntity;

import org.xutils.ex.DbException;

/**
 * 最近会话
 *
 */
public interface RecentSessionDao {

    /**
     * 插入最近会话
     * @param recentSession
     * @throws DbException
     */
    void insert(MessageEntity recentSession) throws DbException;
}
