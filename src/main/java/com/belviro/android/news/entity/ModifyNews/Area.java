/*
 * Holds one area record as plain mutable fields, with one getter and setter each and no validation
 * or derived values. ModifyNews and ModifyNewsForLocalLife each carry one as their area. Every
 * field is an object type, so any value that the caller or a deserializer never set reads as null.
 */
package com.belviro.android.news.entity.ModifyNews;

public class Area {
    private String domain;
    private String editdate;
    /**
     * id, pid and status are Integer rather than int, so unboxing one that was never set into an
     * int throws NullPointerException.
     */
    private Integer id;
    private String kqlayer;
    private String kqname;
    private Integer pid;
    private String puddate;
    private Integer status;
    private String username;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getEditdate() {
        return editdate;
    }

    public void setEditdate(String editdate) {
        this.editdate = editdate;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getKqname() {
        return kqname;
    }

    public void setKqname(String kqname) {
        this.kqname = kqname;
    }

    public String getKqlayer() {
        return kqlayer;
    }

    public void setKqlayer(String kqlayer) {
        this.kqlayer = kqlayer;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public String getPuddate() {
        return puddate;
    }

    public void setPuddate(String puddate) {
        this.puddate = puddate;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
