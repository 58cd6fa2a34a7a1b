/*
 * Serializable holder for a list of CircleMemberVo entries plus two counts. The counts are stored
 * apart from the list and nothing keeps memberCount equal to members.size(); both counts read 0
 * and members reads null until set.
 */
package com.belviro.android.tradecircle.entity.circle;

import java.io.Serializable;
import java.util.List;

public class CircleMemberReturnVo implements Serializable {
    private int memberCount;
    private int adminCount;
    private List<CircleMemberVo> members;

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getAdminCount() {
        return adminCount;
    }

    public void setAdminCount(int adminCount) {
        this.adminCount = adminCount;
    }

    public List<CircleMemberVo> getMembers() {
        return members;
    }

    public void setMembers(List<CircleMemberVo> members) {
        this.members = members;
    }

}
