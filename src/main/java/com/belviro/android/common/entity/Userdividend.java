/*
 * One dividend record: an int id, a long date value, an amount as a double, a type and a note
 * string, and a nullable Integer itemUnique. All fields are 0 or null until set.
 */
package com.belviro.android.common.entity;

public class Userdividend {

    private int id;
    private long shareDate;
    private double shareMoney;
    private String type;
    private String note;
    private Integer itemUnique;

    /**
     * Integer rather than int, so the value may be null when absent.
     */
    public Integer getItemUnique() {
        return itemUnique;
    }

    public void setItemUnique(Integer itemUnique) {
        this.itemUnique = itemUnique;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getShareDate() {
        return shareDate;
    }

    public void setShareDate(long shareDate) {
        this.shareDate = shareDate;
    }

    public double getShareMoney() {
        return shareMoney;
    }

    public void setShareMoney(int shareMoney) {
        this.shareMoney = shareMoney;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
