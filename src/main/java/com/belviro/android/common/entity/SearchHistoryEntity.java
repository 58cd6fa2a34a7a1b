package com.belviro.android.common.entity;

import java.util.Date;
import org.xutils.db.annotation.Column;

/**
 * A search text the user entered and when; the product (SearchProHistory) and news
 * (SearchNewsHistory) histories each keep these columns in their own table.
 */
public abstract class SearchHistoryEntity {
    @Column(name = "id", isId = true)
    private int id;
    /**
     * 搜索词
     */
    @Column(name = "searchStr")
    private String searchStr;
    /**
     * 搜索时间
     */
    @Column(name = "date")
    private Date date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSearchStr() {
        return searchStr;
    }

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
