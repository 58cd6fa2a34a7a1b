/*
 * Exhibition record that extends Exhibation with two BeanUser references, user and auditUser, a
 * follow count and the exhibition's booths as ExhibitionBoothVo. Like its parent, it only stores
 * values through plain getters and setters.
 */
package com.belviro.android.tradecircle.entity;

import java.util.List;

public class ExhibitionVo extends Exhibation {
    private BeanUser user;
    private BeanUser auditUser;
    private int followCount;
    /**
     * Null until set; getBoothVos returns the stored list itself, so changes made through it
     * change this record.
     */
    private List<ExhibitionBoothVo> boothVos;

    public BeanUser getUser() {
        return user;
    }

    public void setUser(BeanUser user) {
        this.user = user;
    }

    public BeanUser getAuditUser() {
        return auditUser;
    }

    public void setAuditUser(BeanUser auditUser) {
        this.auditUser = auditUser;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public List<ExhibitionBoothVo> getBoothVos() {
        return boothVos;
    }

    public void setBoothVos(List<ExhibitionBoothVo> boothVos) {
        this.boothVos = boothVos;
    }

}
