/*
 * Address history row stored through xUtils in the MallAddressHistory table. It extends
 * AddressChildHost with an id, date, last-item flag, parent name and type, each mapped to a column
 * of the same name.
 */
package com.belviro.android.mall.entity;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * onCreated runs this SQL when the table is created. The unique index allows at most one row for
 * each layer value, so inserting a second row with the same layer violates the constraint.
 */
@Table(name = "MallAddressHistory", onCreated = "CREATE UNIQUE INDEX index_layer ON MallAddressHistory(layer)")
public class ChangeAddresssEntity extends AddressChildHost {
    /**
     * isId marks this column as the table's primary key.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "date")
    private Date date;
    @Column(name = "isLast")
    private boolean isLast;
    @Column(name = "detailFatherName")
    private String detailFatherName;
    @Column(name = "type")
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }


    public boolean isLast() {
        return isLast;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public String getDetailFatherName() {
        return detailFatherName;
    }

    public void setDetailFatherName(String detailFatherName) {
        this.detailFatherName = detailFatherName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
