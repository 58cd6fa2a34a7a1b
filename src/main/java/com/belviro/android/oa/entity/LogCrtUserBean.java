/*
 * Carries the log author's id, login name, real name, nickname and avatar path. In the adapters
 * shown, headPic is a relative path prefixed with MyApplication.LOGIN_HOST, and the display name
 * uses realname, falling back to nickName when it is empty.
 */
package com.belviro.android.oa.entity;

/**
 * 日志作者：列表(LogListEntity)与详情(LogDetailEntity)的 CrtUserBean 共用。
 */
public class LogCrtUserBean {
    private int id;
    private String username;
    private String realname;
    private String nickName;
    private String headPic;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }
}
