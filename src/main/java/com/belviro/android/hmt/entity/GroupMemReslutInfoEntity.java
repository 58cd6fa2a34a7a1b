/*
 * Carries the list of IncrementUpdateGroupMemberVo entries under groupMembers. The getter returns
 * the stored list reference, so changes made to it show through this object.
 */
package com.belviro.android.hmt.entity;

import com.belviro.hmt.pojo.IncrementUpdateGroupMemberVo;

import java.util.List;

public class GroupMemReslutInfoEntity{


    private List<IncrementUpdateGroupMemberVo> groupMembers;


    public List<IncrementUpdateGroupMemberVo> getGroupMembers() {
        return groupMembers;
    }

    public void setGroupMembers(List<IncrementUpdateGroupMemberVo> groupMembers) {
        this.groupMembers = groupMembers;
    }
}
