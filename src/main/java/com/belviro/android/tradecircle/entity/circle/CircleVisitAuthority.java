/*
 * Serializable bean pairing a circle id with a type string; shaped like CircleJoinAuthority
 * without question and answer, and all three fields read null until set.
 */
package com.belviro.android.tradecircle.entity.circle;

import java.io.Serializable;

public class CircleVisitAuthority implements Serializable {
    private Integer id;
    private Integer circleid;
    private String type;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
