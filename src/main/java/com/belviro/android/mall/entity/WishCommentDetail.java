/*
 * Holds one comment's id, author name, content and date, all as strings, so any date parsing or
 * formatting happens in the code that reads them.
 */
package com.belviro.android.mall.entity;

import java.io.Serializable;

/**
 * One comment on a purchase request.
 */
public class WishCommentDetail implements Serializable {
    private String id;
    private String userName;
    private String content;
    /**
     * The date is kept as the exact string that was set.
     */
    private String date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
