/*
 * Stores one xUtils database row per removed message: the user name, a type, and the local message
 * id. The three-argument constructor fills every column except id, which keeps its default of 0
 * until the database assigns one.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "RemoveMessageEntity")
public class RemoveMessageEntity {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "userName")
    private String userName;
    @Column(name = "type")
    private Integer type;

    /**
     * Allowed values for type: PRIVATE_TYPE is 1 and GROUP_TYPE is 2. Being static, neither
     * becomes a column.
     */
    public final static Integer PRIVATE_TYPE = 1;
    public final static Integer GROUP_TYPE = 2;

    /**
     * Boxed Integer, so a row can hold null here, unlike the int id.
     */
    @Column(name = "localNetMessageId")
    private Integer localNetMessageId;

    public RemoveMessageEntity() {
    }

    public RemoveMessageEntity(String userName, Integer type, Integer localNetMessageId) {
        this.userName = userName;
        this.type = type;
        this.localNetMessageId = localNetMessageId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getLocalNetMessageId() {
        return localNetMessageId;
    }

    public void setLocalNetMessageId(Integer localNetMessageId) {
        this.localNetMessageId = localNetMessageId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
