/*
 * Serializable bean for one membership row: a circle id, a username, a role and a join time. role
 * and jointime are kept as raw strings with no parsing or validation, and the two Integer ids read
 * null until set.
 */
package com.belviro.android.tradecircle.entity.circle;

import java.io.Serializable;

public class CircleMember implements Serializable {
    private Integer id;
    private Integer circleid;
    private String username;
    private String role;
    private String jointime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCircleid() {
        return circleid;
    }

    public void setCircleid(Integer circleid) {
        this.circleid = circleid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getJointime() {
        return jointime;
    }

    public void setJointime(String jointime) {
        this.jointime = jointime;
    }

}
