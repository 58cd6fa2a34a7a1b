/*
 * Extends CircleMember with a head picture, a member count kept as a String, an int itemType and
 * an isChecked flag, and implements Serializable.
 */
package com.belviro.android.tradecircle.entity.circle;

import java.io.Serializable;

public class CircleMemberVo extends CircleMember implements Serializable {

    public CircleMemberVo() {
    }

    /**
     * Sets only itemType and memCount; headPic stays null and isChecked stays false.
     */
    public CircleMemberVo(int itemType,String memCount) {
        this.itemType = itemType;
        this.memCount = memCount;
    }

    private String headPic;

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    /**
     * memCount is a String rather than a number, so any count arithmetic on it needs parsing
     * first.
     */
    private String memCount;

    public String getMemCount() {
        return memCount;
    }

    public void setMemCount(String memCount) {
        this.memCount = memCount;
    }

    private int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }



}
