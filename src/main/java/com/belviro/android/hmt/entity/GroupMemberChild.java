/*
 * Adds a sort-order field to GroupMemberVo and treats two members as equal when their user name
 * and group id match, with a hashCode built from the same pair for use in hash sets and maps.
 */
package com.belviro.android.hmt.entity;

import com.belviro.hmt.vo.GroupMemberVo;

/**
 * @Description: 扩充字段
 */
public class GroupMemberChild extends GroupMemberVo {

    /**
     * These constants give typeFirst the values 1 to 3, but setTypeFirst accepts any int.
     */
    public static final int LEADER_FIRST =  1;
    public static final int MANAGER_FIRST = 2;
    public static final int MENBER_FIRST =  3;

    //排序字段
    private int typeFirst;

    public int getTypeFirst() {
        return typeFirst;
    }

    public void setTypeFirst(int typeFirst) {
        this.typeFirst = typeFirst;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GroupMemberChild){
            GroupMemberChild compareObj = (GroupMemberChild) obj;
            // Only user name and group id are compared. typeFirst and every other field are
            // ignored.
            if (getUserName().equals(compareObj.getUserName()) &&
                    getGroupId() == compareObj.getGroupId()){
                return true;
            }
        }
        return false;
    }

    /**
     * Consistent with equals: built from userName and groupId only.
     */
    @Override
    public int hashCode() {
        String userName = getUserName();
        int result = userName == null ? 0 : userName.hashCode();
        // Example: user name "a" (hash 97) in group 5 gives 31 * 97 + 5 = 3012. A null user name
        // gives just the group id.
        return 31 * result + getGroupId();
    }
}
