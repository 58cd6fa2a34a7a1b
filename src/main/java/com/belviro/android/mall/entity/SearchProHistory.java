package com.belviro.android.mall.entity;

import com.belviro.android.common.entity.SearchHistoryEntity;
import org.xutils.db.annotation.Table;

/**
 * A product search text the user entered.
 */
@Table(name = "SearchProHistory")
public class SearchProHistory extends SearchHistoryEntity {
}
