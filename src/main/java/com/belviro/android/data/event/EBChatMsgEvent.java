/*
 * Groups event payload classes for chat and message updates; each nested static class carries
 * public fields that a subscriber reads after its constructor fills them. Several classes have
 * more than one constructor, and each constructor sets a different subset of fields. Fields that a
 * constructor skips keep their defaults of false, 0 or null.
 */
package com.belviro.android.data.event;

import com.belviro.android.hmt.entity.GroupMemberChild;
import com.belviro.android.hmt.entity.NewestLocalMessageEntity;
import com.belviro.android.hmt.util.NewestLocalEventUtils;
import com.belviro.hmt.domain.FirstCloudyPayNotice;
import com.belviro.hmt.domain.Newest;
import com.belviro.hmt.domain.WorkNotice;

import java.util.List;

/**
 * Des  消息事件分发
 */
public class EBChatMsgEvent {

    /**
     * 更新最新资讯
     */
    public static class NewestLocalEvent {
        public NewestLocalMessageEntity newestLocalMessageEntity;
        /**
         * Only the two-argument constructor changes this; the other two leave it false.
         */
        public boolean isDelete = false;

        public NewestLocalEvent(NewestLocalMessageEntity newestLocalMessageEntity) {
            this.newestLocalMessageEntity = newestLocalMessageEntity;
        }

        /**
         * Used when the receiver should remove rather than update the entity.
         */
        public NewestLocalEvent(NewestLocalMessageEntity newestLocalMessageEntity, boolean isDelete) {
            this.newestLocalMessageEntity = newestLocalMessageEntity;
            this.isDelete = isDelete;
        }

        /**
         * Converts the Newest through NewestLocalEventUtils.newestToMsgEntity, and isDelete stays
         * false.
         */
        public NewestLocalEvent(Newest newest) {
            newestLocalMessageEntity = NewestLocalEventUtils.newestToMsgEntity(newest);
        }
    }

    /**
     * 更新最新资讯
     */
    public static class NewestLocalNotifyEvent {
        public boolean isDeleteAll = false;

        public NewestLocalNotifyEvent(boolean isDeleteAll) {
            this.isDeleteAll = isDeleteAll;
        }
    }

    /**
     * 消息免打扰
     */
    public static class GroupShiedEvent {
        public Integer shield;
        public String groupId;
        /**
         * Tells which constructor ran: the success form sets shield and groupId and leaves explain
         * null, while the failure form sets only explain and leaves shield and groupId null.
         */
        public boolean isSuccess;
        public String explain;

        //成功
        public GroupShiedEvent(Integer shield, String groupId) {
            this.shield = shield;
            this.groupId = groupId;
            isSuccess = true;
        }

        //失败
        public GroupShiedEvent(String explain) {
            isSuccess = false;
            this.explain = explain;
        }
    }


    /**
     * 最新通知
     */
    public static class NewestFirstNotifyEvent {
        public FirstCloudyPayNotice firstCloudyPayNotice;

        public NewestFirstNotifyEvent(FirstCloudyPayNotice firstCloudyPayNotice) {
            this.firstCloudyPayNotice = firstCloudyPayNotice;
        }
    }

    /**
     * 办公消息
     */
    public static class WorkNoticeEvent {
        public WorkNotice workNotice;

        public WorkNoticeEvent(WorkNotice workNotice) {
            this.workNotice = workNotice;
        }
    }

    /**
     * 修改群成员头像
     */
    public static class ModifyImag {
        public String memberName;
        public String groupId;
        public String pic;

        public ModifyImag(String memberName, String groupId, String pic) {
            this.memberName = memberName;
            this.groupId = groupId;
            this.pic = pic;
        }
    }

    /**
     * 群成员变更
     */
    public static class CustomGroupMemberEvent {
        /**
         * A primitive, so the boolean-only constructor leaves it 0; no constructor sets
         * groupMemberChildList, so it stays null unless assigned directly.
         */
        public int groupId;
        //默认进群主动加载
        public List<GroupMemberChild> groupMemberChildList;
        public boolean isDissolution = false;

        public CustomGroupMemberEvent(int groupId) {
            this.groupId = groupId;
        }

        public CustomGroupMemberEvent(int groupId, boolean isDissolution) {
            this.groupId = groupId;
            this.isDissolution = isDissolution;
        }

        public CustomGroupMemberEvent(boolean isDissolution) {
            this.isDissolution = isDissolution;
        }
    }
}
