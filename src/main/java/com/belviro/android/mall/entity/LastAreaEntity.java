/*
 * Maps the previously used area to an xUtils table. Its shape matches CurrentLocationAreaEntity
 * except that the layer and name columns are lastLayer and lastName.
 */
package com.belviro.android.mall.entity;

import java.util.Date;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The area the user was in last time.
 */
@Table(name = "LastAreaEntity")
public class LastAreaEntity {
    /**
     * isId = true makes this column the table's primary key.
     */
    @Column(name = "id", isId = true)
    private int id;
    /**
     * Stores the area's layer code, in the same form as AddressChildHost.layer.
     */
    @Column(name = "lastLayer")
    private String lastLayer;
    @Column(name = "lastName")
    private String lastName;
    @Column(name = "date")
    private Date date;
    /**
     * A plain string with no conversion applied here, so whatever the caller stores is read back
     * unchanged.
     */
    @Column(name = "type")
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLastLayer() {
        return lastLayer;
    }

    public void setLastLayer(String lastLayer) {
        this.lastLayer = lastLayer;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
