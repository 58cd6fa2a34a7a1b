package com.belviro.android.mall.entity;

import java.util.Date;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A product search text the user entered.
 */
@Table(name = "SearchProHistory")
public class SearchProHistory {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "searchStr")
    private String searchStr;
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
