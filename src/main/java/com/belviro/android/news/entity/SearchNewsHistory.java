package com.belviro.android.news.entity;

import com.belviro.android.common.entity.SearchHistoryEntity;
import org.xutils.db.annotation.Table;

/**
 * 资讯搜索历史
 */
@Table(name = "SearchNewsHistory")
public class SearchNewsHistory extends SearchHistoryEntity {
}
