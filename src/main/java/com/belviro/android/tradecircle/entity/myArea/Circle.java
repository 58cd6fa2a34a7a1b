/*
 * Serializable bean describing one circle: an Integer id and status, with the remaining
 * descriptive fields, createtime included, held as plain strings. Setters store values as given
 * with no checks, and every field reads null until set. The id field is exposed twice, through
 * getId and getCircleid.
 */
package com.belviro.android.tradecircle.entity.myArea;

import java.io.Serializable;

public class Circle implements Serializable {
    private Integer id;
    private String name;
    private String headpic;
    private String introduce;
    private String kqlayer;
    private String tradelayer;
    private String type;
    private String visittype;
    private String username;
    /**
     * Integer rather than int, so an unset status is null and unboxing it throws
     * NullPointerException.
     */
    private Integer status;
    private String createtime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getKqlayer() {
        return kqlayer;
    }

    public void setKqlayer(String kqlayer) {
        this.kqlayer = kqlayer;
    }

    public String getTradelayer() {
        return tradelayer;
    }

    public void setTradelayer(String tradelayer) {
        this.tradelayer = tradelayer;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVisittype() {
        return visittype;
    }

    public void setVisittype(String visittype) {
        this.visittype = visittype;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /**
     * 圈子 id 的另一个取法，与 getId() 读同一字段。
     */
    public Integer getCircleid() {
        // There is no setCircleid, so setId is the only way to change what this returns; changing
        // id updates both getters at once.
        return id;
    }
}
