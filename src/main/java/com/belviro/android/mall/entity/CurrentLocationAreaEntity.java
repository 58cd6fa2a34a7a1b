/*
 * Maps the current area to an xUtils table. id is the primary key, and the other columns are layer
 * code, name, date and type.
 */
package com.belviro.android.mall.entity;

import java.util.Date;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The current shopping area; at most one row. type is an EnumLocationStatus name.
 */
@Table(name = "CurrentLocationAreaEntity")
public class CurrentLocationAreaEntity {
    /**
     * isId = true makes this column the table's primary key.
     */
    @Column(name = "id", isId = true)
    private int id;
    /**
     * Stores the area's layer code string, in the same form as AddressChildHost.layer.
     */
    @Column(name = "currentLayer")
    private String currentLayer;
    @Column(name = "currentName")
    private String currentName;
    @Column(name = "date")
    private Date date;
    /**
     * Holds an enum constant's name as text; turning it back with Enum.valueOf throws
     * IllegalArgumentException for a null or unknown name.
     */
    @Column(name = "type")
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCurrentLayer() {
        return currentLayer;
    }

    public void setCurrentLayer(String currentLayer) {
        this.currentLayer = currentLayer;
    }

    public String getCurrentName() {
        return currentName;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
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
