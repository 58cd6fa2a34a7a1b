/*
 * Reacts to group member events. A confirmed nickname save updates the group edit screen if it is
 * open and resets the stored member nickname. A nickname change rewrites the matching database
 * row. A member count is forwarded to the red packet screen when that screen exists.
 */
package com.belviro.android.hmt.network;

import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.GroupEditActivity;
import com.belviro.android.hmt.activity.SendRedPacketActivity;
import com.belviro.android.hmt.entity.NewCustomGroupMemberEntivity;
import com.belviro.android.hmt.util.GroupMemberIncrementUtils;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class GroupMemberProcessor {

    public void saveSucess(Integer groupId, String groupNickname) {
        if (GroupEditActivity.groupEditActivity != null) {
            GroupEditActivity.groupEditActivity.saveNickSucess(groupNickname);
        }
        GroupMemberIncrementUtils.resetMemberNickName(groupId, groupNickname);
    }


    public void updateGroupNickname(int groupId, String userName, String nickname) {
        // Matches the member by both group and user name. If no row matches, nothing is saved.
        WhereBuilder b = WhereBuilder.b("groupId", "=", groupId).and("userName", "=", userName);
        DbManager dm = Dbutils.getInstance().getDM();
        try {
            NewCustomGroupMemberEntivity findFirst = dm.selector(NewCustomGroupMemberEntivity.class).where(b).findFirst();
            if (findFirst != null) {
                findFirst.setGroupMemNickName(nickname);
                dm.saveOrUpdate(findFirst);
            }
        } catch (DbException e) {
            // Database errors are printed and swallowed, so callers get no sign of failure.
            e.printStackTrace();
        }
    }

    public void getMemberCount(String groupId, Integer memberCount) {
        if (SendRedPacketActivity.sendRedPacketActivity != null) {
           SendRedPacketActivity.sendRedPacketActivity.getCusNumToInitViews(groupId,memberCount);
        }

    }
}
