/*
 * Row of the xUtils table IncreateVersionEntity, holding a user name, an int type and a long
 * version under an int id. The public no-argument constructor lets the database layer create rows
 * when reading.
 */
package com.belviro.android.common.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The last incremental-update version fetched, per logged-in user and data type.
 */
@Table(name = "IncreateVersionEntity")
public class IncreateVersionEntity {

    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "userName")
    private String userName;
    @Column(name = "type")
    private int type;
    /**
     * A long, so a version that was never stored reads as 0 on a fresh object.
     */
    @Column(name = "version")
    private long version;

    public IncreateVersionEntity() {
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
