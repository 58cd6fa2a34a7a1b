/*
 * Holds a group-background response both as a list of GroupHeadPicInfos and as a single
 * GroupHeadPicInfos, and each is set independently.
 */
package com.belviro.android.hmt.entity;

import java.util.List;

public class GroupHeadResInfo {
    private List<GroupHeadPicInfos> groupBackgroups;
    private GroupHeadPicInfos groupBackgroup;

    public List<GroupHeadPicInfos> getGroupBackgroups() {
        return groupBackgroups;
    }

    public void setGroupBackgroups(List<GroupHeadPicInfos> groupBackgroups) {
        this.groupBackgroups = groupBackgroups;
    }

    /**
     * Prints the list through the list's own toString and labels the single entry picInfos rather
     * than by its field name, which matters when searching logs.
     */
    @Override
    public String toString() {
        return "GroupHeadResInfo{" +
                "groupBackgroups=" + groupBackgroups +
                ", picInfos=" + groupBackgroup +
                '}';
    }

    public GroupHeadPicInfos getGroupBackgroup() {
        return groupBackgroup;
    }

    public void setGroupBackgroup(GroupHeadPicInfos groupBackgroup) {
        this.groupBackgroup = groupBackgroup;
    }
}
