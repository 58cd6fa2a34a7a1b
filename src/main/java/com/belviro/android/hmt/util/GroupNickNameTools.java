/*
 * Copies a member's changed nickname or avatar into every locally stored chat row that shows it,
 * then posts a sticky EventBus event so screens can refresh even if they subscribe later. The
 * group methods filter on the current user's name, group id and member name. The private-chat
 * method filters on the user id and friend name in the latest-message table. A null new value
 * makes any of them do nothing.
 */
package com.belviro.android.hmt.util;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.data.event.EBChatMsgEvent;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.hmt.entity.GroupChatAudio;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupChatFile;
import com.belviro.android.hmt.entity.GroupChatMap;
import com.belviro.android.hmt.entity.GroupChatPic;
import com.belviro.android.hmt.entity.GroupChatRedPackets;
import com.belviro.android.hmt.entity.GroupChatShare;
import com.belviro.android.hmt.entity.GroupChatText;
import com.belviro.android.hmt.entity.GroupChatVideo;
import com.belviro.android.hmt.entity.NewCustomGroupMemberEntivity;
import com.belviro.android.hmt.entity.NewestLocalMessageEntity;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class GroupNickNameTools {
    /**
     * Shared database handle, taken once when the class loads.
     */
    private static DbManager dm = Dbutils.getInstance().getDM();

    /**
     * Rewrites markName in the nine group message tables, then groupMemNickName in the member
     * table, then posts the event. The updates run one by one with no transaction, so a
     * DbException leaves the earlier tables changed, skips the later ones and skips the event.
     */
    public static void changeLocalGroupNickName(String memberName, String groupId, String groupNickName) {
        if (groupNickName != null) {
            WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.getCurrentUser().getName()).and("groupId", "=", groupId).and("memberName", "=", memberName);
            // The member table keeps the member in groupMemName rather than memberName, so it
            // needs its own filter.
            WhereBuilder NewCustomGroupMember = WhereBuilder.b("userName", "=", MyApplication.instance.getCurrentUser().getName()).and("groupId", "=", groupId).and("groupMemName", "=", memberName);
            try {
                dm.update(GroupChatEntity.class, whereBuilder, new KeyValue("markName", groupNickName));
                dm.update(GroupChatPic.class, whereBuilder, new KeyValue("markName", groupNickName));
                dm.update(GroupChatRedPackets.class, whereBuilder, new KeyValue("markName", groupNickName));
                dm.update(GroupChatMap.class, whereBuilder, new KeyValue("markName", groupNickName));
                dm.update(GroupChatFile.class, whereBuilder, new KeyValue("markName", groupNickName));
                dm.update(GroupChatText.class, whereBuilder, new KeyValue("markName", groupNickName));
                dm.update(GroupChatVideo.class, whereBuilder, new KeyValue("markName", groupNickName));
                dm.update(GroupChatShare.class, whereBuilder, new KeyValue("markName", groupNickName));
                dm.update(GroupChatAudio.class, whereBuilder, new KeyValue("markName", groupNickName));
                dm.update(NewCustomGroupMemberEntivity.class,NewCustomGroupMember, new KeyValue("groupMemNickName", groupNickName));
                EventBus.getDefault().postSticky(new EBMsgEvent.ModifyGroupNickName(memberName,
                        groupId,groupNickName));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the latest-message table is changed, and no event is posted. Its filter uses hmtUser's
     * user id, while the group methods use the current user's name.
     */
    public static void changeLocalPrivateNickName(String NickName, String friendName) {
        if (NickName != null) {
            WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("friendName", "=", friendName);
            try {
                dm.update(NewestLocalMessageEntity.class, whereBuilder, new KeyValue("markName", NickName));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the new picture into the head_pic column of the same nine group message tables. The
     * member table is not touched. A failed update stops the rest and the ModifyImag event, as
     * with nicknames.
     */
    public static void changeLocalGroupHeadPic(String memberName, String groupId, String pic) {
        if (pic != null) {
            WhereBuilder whereBuilder = WhereBuilder.b("userName", "=", MyApplication.instance.getCurrentUser().getName()).and("groupId", "=", groupId).and("memberName", "=", memberName);
            try {
                dm.update(GroupChatEntity.class, whereBuilder, new KeyValue("head_pic", pic));
                dm.update(GroupChatPic.class, whereBuilder, new KeyValue("head_pic", pic));
                dm.update(GroupChatRedPackets.class, whereBuilder, new KeyValue("head_pic", pic));
                dm.update(GroupChatMap.class, whereBuilder, new KeyValue("head_pic", pic));
                dm.update(GroupChatFile.class, whereBuilder, new KeyValue("head_pic", pic));
                dm.update(GroupChatText.class, whereBuilder, new KeyValue("head_pic", pic));
                dm.update(GroupChatVideo.class, whereBuilder, new KeyValue("head_pic", pic));
                dm.update(GroupChatShare.class, whereBuilder, new KeyValue("head_pic", pic));
                dm.update(GroupChatAudio.class, whereBuilder, new KeyValue("head_pic", pic));
                EventBus.getDefault().postSticky(new EBChatMsgEvent.ModifyImag(memberName,
                        groupId,pic));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
}
