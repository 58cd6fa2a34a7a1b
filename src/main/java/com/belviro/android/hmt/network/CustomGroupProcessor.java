/*
 * Applies group-related server replies and pushed group notices to local xUtils database tables
 * and to whichever group screens are open. Each public method is a separate callback. It writes
 * rows keyed by the current user id from MyApplication, then reaches the affected activities or
 * fragment through their static instance fields and calls them only when those fields are
 * non-null. Some screen calls are wrapped in runOnUiThread and others are made directly on the
 * calling thread. Live notices go through inNotice, which merges repeats into existing rows;
 * offline batches go through offlineInnotice, which saves every notice as new. Most database
 * failures are caught and printed, so a failed step can leave earlier writes in place without the
 * caller learning of it.
 */
package com.belviro.android.hmt.network;

import android.util.Log;
import android.widget.Toast;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.hmt.activity.ApplyJoinGroupActivity;
import com.belviro.android.hmt.activity.CreateGroupActivity;
import com.belviro.android.hmt.activity.FaceToFaceActivity;
import com.belviro.android.hmt.activity.GroupChatActivity;
import com.belviro.android.hmt.activity.GroupDetailActivity;
import com.belviro.android.hmt.activity.GroupEditActivity;
import com.belviro.android.hmt.activity.GroupManagerActivity;
import com.belviro.android.hmt.activity.GroupManagerMemActivity;
import com.belviro.android.hmt.activity.GroupNotice;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.activity.InviteRefresherActivity;
import com.belviro.android.hmt.activity.RefuseApplyForJoinGroupActivity;
import com.belviro.android.hmt.activity.RequestAddGroupActivity;
import com.belviro.android.hmt.activity.ScanAddGroupActivity;
import com.belviro.android.hmt.activity.SearchGroupActivity;
import com.belviro.android.hmt.activity.SearchGroupDetailAcitivity;
import com.belviro.android.hmt.activity.ServiceProviderActivity;
import com.belviro.android.hmt.activity.ShareToGroupActivity;
import com.belviro.android.hmt.entity.CustomGroupEntivity;
import com.belviro.android.hmt.entity.CustomGroupNotice;
import com.belviro.android.hmt.entity.NewCustomGroupMemberEntivity;
import com.belviro.android.hmt.entity.NoticeDeletManagerEntivity;
import com.belviro.android.hmt.entity.NoticeDeletMemberEntity;
import com.belviro.android.hmt.entity.NoticeDimissEntity;
import com.belviro.android.hmt.entity.NoticeExitGroupEntity;
import com.belviro.android.hmt.entity.NoticeRequestAddGroupEntity;
import com.belviro.android.hmt.entity.NoticeSetGroupManagerEntity;
import com.belviro.android.hmt.entity.RefuseJoinGroupEntity;
import com.belviro.android.hmt.fragment.MygroupFragment;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.CustomGroupDBUtils;
import com.belviro.android.hmt.util.GroupMemberIncrementUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NewestLocalEventUtils;
import com.belviro.android.hmt.util.ProcessMessageUtils;
import com.belviro.android.mall.activity.MipcaActivityCapture;
import com.belviro.enums.EnumGroupMemberType;
import com.belviro.enums.EnumGroupNoticeType;
import com.belviro.hmt.domain.CustomGroup;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.CustomGroupVo;
import com.belviro.hmt.vo.FaceToFaceResultVo;
import com.belviro.hmt.vo.FaceToFaceVo;
import com.belviro.hmt.vo.GroupMemberVo;
import com.belviro.hmt.vo.Page;
import com.belviro.hmt.vo.newest.GroupNoticeNewestVo;
import com.belviro.hmt.vo.newest.NewestVo;
import com.belviro.tools.NewestVoTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Keeps no state beyond the two fields below. Each method reads the current user id from
 * MyApplication.instance.hmtUser when it runs, so rows written after a user switch go under the
 * new id.
 */
public class CustomGroupProcessor {

    /**
     * Database handle from the Dbutils singleton, taken once when the processor is constructed.
     * Every read, save, update and delete in this class goes through it.
     */
    DbManager dm = Dbutils.getInstance().getDM();
    /**
     * Where clause for the current user's rows. It is built once at construction, so it keeps the
     * user id present at that moment; the methods below build their own clauses with the id read
     * at call time.
     */
    private WhereBuilder wb = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid());

    public CustomGroupProcessor() {
    }

    /**
     * 我的群
     */
    public void myGroup(List<CustomGroup> listCreat, List<CustomGroup> listManage, List<CustomGroup> listJoin) {
        // These lists collect the same entity objects that are saved, so the screens receive
        // exactly the rows written, split by role: "create", "manager" and "join".
        List<CustomGroupEntivity> created = new ArrayList<CustomGroupEntivity>();
        List<CustomGroupEntivity> managered = new ArrayList<CustomGroupEntivity>();
        List<CustomGroupEntivity> joined = new ArrayList<CustomGroupEntivity>();
        try {
            // Clears the current user's rows before the three lists are
            // written back. If a save throws partway, the table keeps only the rows written so
            // far, and neither screen below is refreshed.
            dm.delete(CustomGroupEntivity.class, WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()));
            // One variable is reused, but each iteration assigns a new object, so every list entry
            // and saved row is distinct.
            CustomGroupEntivity customGroupEntivity = null;
            // A null list is skipped rather than failing. For example, listCreat null, listManage
            // with two groups and listJoin with one gives 0, 2 and 1 rows, and the screens get
            // lists of the same sizes.
            if (listCreat != null) {
                for (CustomGroup cg : listCreat) {
                    customGroupEntivity = new CustomGroupEntivity();
                    customGroupEntivity.setUserName(MyApplication.instance.hmtUser.getUserid());
                    customGroupEntivity.setGroupName(cg.getName());
                    customGroupEntivity.setGroupId(cg.getId());
                    customGroupEntivity.setPicURL(cg.getGrouphead());
                    customGroupEntivity.setGroupType(cg.getGrouptype());
                    // The role is stored as a plain string. modifyAdministrator later switches the
                    // current user's row between "join" and "manager", so these three literals are
                    // the values the rest of the code matches on.
                    customGroupEntivity.setUserLimits("create");
                    created.add(customGroupEntivity);
                    dm.save(customGroupEntivity);
                }
            }

            if (listManage != null) {
                for (CustomGroup cg : listManage) {
                    customGroupEntivity = new CustomGroupEntivity();
                    customGroupEntivity.setUserName(MyApplication.instance.hmtUser.getUserid());
                    customGroupEntivity.setGroupName(cg.getName());
                    customGroupEntivity.setGroupId(cg.getId());
                    customGroupEntivity.setPicURL(cg.getGrouphead());
                    customGroupEntivity.setGroupType(cg.getGrouptype());
                    customGroupEntivity.setUserLimits("manager");
                    managered.add(customGroupEntivity);
                    dm.save(customGroupEntivity);
                }
            }

            if (listJoin != null) {
                for (CustomGroup cg : listJoin) {
                    customGroupEntivity = new CustomGroupEntivity();
                    customGroupEntivity.setUserName(MyApplication.instance.hmtUser.getUserid());
                    customGroupEntivity.setGroupName(cg.getName());
                    customGroupEntivity.setGroupId(cg.getId());
                    customGroupEntivity.setPicURL(cg.getGrouphead());
                    customGroupEntivity.setGroupType(cg.getGrouptype());
                    customGroupEntivity.setUserLimits("join");
                    joined.add(customGroupEntivity);
                    dm.save(customGroupEntivity);
                }
            }

            // The home fragment is used only when both HomeActivity.homeActivity and
            // MygroupFragment.mygroupFragment are non-null.
            MygroupFragment fragment = HomeActivity.homeActivity == null ? null
                    : MygroupFragment.mygroupFragment;
            if (fragment != null)
                fragment.setView(created, managered, joined);//刷新我的群组
            // The share screen is refreshed independently of the home fragment and gets the same
            // three lists.
            if (ShareToGroupActivity.instance!=null) {
                ShareToGroupActivity.instance.setView(created, managered, joined);//刷新分享至群组
            }
        } catch (Exception e) {
            // Any failure in the delete, a save or a screen call lands here, and every step after
            // it in the try is skipped.
            e.printStackTrace();
        }
    }

    /**
     * 创建群成功
     */
    public void creatSuccess(CustomGroup cgBack) {
        // The create screen is told before the row is saved, so it reports success even if the
        // save below fails.
        CreateGroupActivity create = CreateGroupActivity.createGroupActivity == null ? null
                : CreateGroupActivity.createGroupActivity;
        if (create != null)
            create.createSunccess();

        // This row also carries the brief, which myGroup does not copy. Its role is "create"
        // because the current user made the group.
        CustomGroupEntivity customGroupEntivity = new CustomGroupEntivity();
        customGroupEntivity.setUserName(MyApplication.instance.hmtUser.getUserid());
        customGroupEntivity.setGroupName(cgBack.getName());
        customGroupEntivity.setGroupId(cgBack.getId());
        customGroupEntivity.setPicURL(cgBack.getGrouphead());
        customGroupEntivity.setGroupType(cgBack.getGrouptype());
        customGroupEntivity.setBrief(cgBack.getBrief());
        customGroupEntivity.setUserLimits("create");
        try {
            dm.save(customGroupEntivity);
            // The fragment is told only after a successful save. Unlike myGroup, this check does
            // not depend on HomeActivity being open.
            MygroupFragment mygroup = MygroupFragment.mygroupFragment == null ? null
                    : MygroupFragment.mygroupFragment;
            if (mygroup != null)
                mygroup.createSucess(customGroupEntivity);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 创建群失败
     */
    public void creatDefeat(String cgBack) {

    }


    /**
     * 查找群回执
     */
    public void findResults(List<CustomGroup> groups, Page page) {
        // Search results and paging data are handed straight to the search screen. Nothing is
        // stored locally, and the reply is dropped when that screen is not open.
        SearchGroupActivity search = SearchGroupActivity.searchGroupActivity == null ? null
                : SearchGroupActivity.searchGroupActivity;
        if (search != null)
            search.loadForPager(groups, page);

    }

    /**
     * 查询群信息回执
     */
    public void groupDetailSuccess(CustomGroupVo cgBack, List<GroupMemberVo> satffiList) {
        // This runs before the try, so a null member list throws NullPointerException to the
        // caller here instead of being caught.
        Log.e("groupDetailSuccess",satffiList.toString());
        List<NewCustomGroupMemberEntivity> customs = new ArrayList<NewCustomGroupMemberEntivity>();
        try {

            // Each member becomes a row object owned by the current user. None is saved here; the
            // objects go only to the detail screen. The member type is stored as the enum name,
            // for example "GROUP_ADMINISTRATOR", the same form that modifyAdministrator writes.
            for (GroupMemberVo staffi : satffiList) {
                NewCustomGroupMemberEntivity customMember = new NewCustomGroupMemberEntivity();
                customMember.setGroupId(staffi.getGroupId());
                customMember.setGroupMemberType(staffi.getMemberType().name());
                customMember.setGroupMemName(staffi.getUserName());
                // Every member needs a non-null getUserInfo(). If one is missing, the exception is
                // caught below, and none of the three screens receives anything.
                customMember.setGroupMemNickName(staffi.getUserInfo().getNickname());
                customMember.setPicURL(staffi.getUserInfo().getHeadpic());
                customMember.setUserName(MyApplication.instance.hmtUser.getUserid());
                customs.add(customMember);
            }

            GroupDetailActivity detail = GroupDetailActivity.groupDetailActivity == null ? null
                    : GroupDetailActivity.groupDetailActivity;
            if (detail != null)
                detail.setView(cgBack, customs);

            // The scan-to-join screen and the capture screen get only the group, not the member
            // list. All three screens are tried in turn.
            ScanAddGroupActivity scanAdd = ScanAddGroupActivity.scanAddGroupActivity == null ? null :
                    ScanAddGroupActivity.scanAddGroupActivity;
            if (scanAdd != null)
                scanAdd.setView(cgBack);

            MipcaActivityCapture captureActivity = MipcaActivityCapture.mipcaActivityCapture == null ? null :
                    MipcaActivityCapture.mipcaActivityCapture;
            if (captureActivity != null)
                captureActivity.setJumpPage(cgBack);

        } catch (Exception e2) {
            e2.printStackTrace();
        }

    }

    /**
     * 返回本群成员列表
     */
    public void getGroupMemberSuccess(List<GroupMemberVo> satffiList, CustomGroup customGroup) {

    }

    /**
     * 查询群信息失败
     */
    public void groupDetailDefeat(String cgBack) {
        // The same failure text goes to both the detail screen and the capture screen, whichever
        // are open.
        GroupDetailActivity detail = GroupDetailActivity.groupDetailActivity == null ? null
                : GroupDetailActivity.groupDetailActivity;
        if (detail != null)
            detail.getDataDefault(cgBack);

        MipcaActivityCapture captureActivity = MipcaActivityCapture.mipcaActivityCapture == null ? null :
                MipcaActivityCapture.mipcaActivityCapture;
        if (captureActivity != null)
            captureActivity.scanGroupFile(cgBack);

    }

    /**
     * 修改群简介成功回执
     */
    public void modificationGroupBriefSuccess(String cgBack) {
        // Only the edit screen is told. The brief is not written to the local group row here.
        GroupEditActivity edit = GroupEditActivity.groupEditActivity == null ? null
                : GroupEditActivity.groupEditActivity;
        if (edit != null)
            edit.reviseSuccess(cgBack);

    }

    /**
     * 修改简介失败回执
     */
    public void modificationGroupBriefDefeat(String cgBack) {
        GroupEditActivity edit = GroupEditActivity.groupEditActivity == null ? null
                : GroupEditActivity.groupEditActivity;
        if (edit != null)
            edit.reviseFail(cgBack);

    }

    /**
     * 修改群名称成功回执
     */
    public void modificationGroupNameSuccess(String handler, String data, Integer groupId) {
        // The result is true only when the current user made the rename. A null handler throws
        // NullPointerException before anything else runs.
        boolean state = handler.equals(MyApplication.instance.hmtUser.getUserid());
        GroupEditActivity edit = GroupEditActivity.groupEditActivity == null ? null
                : GroupEditActivity.groupEditActivity;
        // Only the edit screen depends on who renamed the group. For example, if handler is "u2"
        // and the current user is "u1", the edit screen is not told, but the local row, the group
        // list, the detail screen and the newest-message entry are still renamed.
        if (edit != null & state) {
            edit.reviseSuccess(data);
        }
        try {
            //更新本地群名称
            WhereBuilder db2 = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId", "=", groupId);
            KeyValue key2 = new KeyValue("groupName", data);
            // The update is limited to this user's row for this group. If no row matches, nothing
            // changes and no error is raised.
            dm.update(CustomGroupEntivity.class, db2, key2);
            //刷新我的群组
            MygroupFragment fragment = HomeActivity.homeActivity == null ? null
                    : MygroupFragment.mygroupFragment;
            if (fragment != null)
                fragment.refreshMygroup();

        } catch (Exception e) {
            e.printStackTrace();
        }
        //更新详情页群组名称
        GroupDetailActivity groupDetailActivity = GroupDetailActivity.groupDetailActivity;
        if (groupDetailActivity != null) {
            groupDetailActivity.updateGroupName(true, data);
        }


        // The newest-message store is keyed by a string group id; for example, 42 becomes "42".
        NewestLocalEventUtils.updateNewestGroupName(groupId + "", data);
    }

    /**
     * 修改群名称失败回执
     */
    public void modificationGroupNameDefeat(String cgBack) {
        GroupEditActivity edit = GroupEditActivity.groupEditActivity == null ? null
                : GroupEditActivity.groupEditActivity;
        if (edit != null)
            edit.reviseFail(cgBack);

    }

    /**
     * 申请加入群的回执
     */
    public void applySuccess(final String applyBack) {
        // All four screens get the same fixed success text. Only ApplyJoinGroupActivity is reached
        // through runOnUiThread; the other three are called on the current thread.
        RequestAddGroupActivity request = RequestAddGroupActivity.requestAddGroupActivity == null ? null
                : RequestAddGroupActivity.requestAddGroupActivity;
        if (request != null)
            request.reuqestFeedback("请求发送成功");

        SearchGroupDetailAcitivity searchDetail = SearchGroupDetailAcitivity.searchGroupDetailAcitivity == null ? null :
                SearchGroupDetailAcitivity.searchGroupDetailAcitivity;
        if (searchDetail != null)
            searchDetail.reuqestFeedback("请求发送成功");

        ScanAddGroupActivity scanAdd = ScanAddGroupActivity.scanAddGroupActivity == null ? null :
                ScanAddGroupActivity.scanAddGroupActivity;
        if (scanAdd != null)
            scanAdd.reuqestFeedback("请求发送成功");

        ApplyJoinGroupActivity joinGroup = ApplyJoinGroupActivity.applyJoinGroupActivity == null ? null :
                ApplyJoinGroupActivity.applyJoinGroupActivity;
        if (joinGroup != null)
            joinGroup.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    joinGroup.reuqestFeedback("请求发送成功");
                }
            });
    }

    /**
     * 申请加入群的失败回执
     */
    public void applyDefeat(final String applyBack) {
        // Same four screens as applySuccess, but they receive the server's failure text instead of
        // a fixed message.
        RequestAddGroupActivity request = RequestAddGroupActivity.requestAddGroupActivity == null ? null
                : RequestAddGroupActivity.requestAddGroupActivity;
        if (request != null)
            request.reuqestFeedback(applyBack);

        SearchGroupDetailAcitivity searchDetail = SearchGroupDetailAcitivity.searchGroupDetailAcitivity == null ? null :
                SearchGroupDetailAcitivity.searchGroupDetailAcitivity;
        if (searchDetail != null)
            searchDetail.reuqestFeedback(applyBack);

        ScanAddGroupActivity scanAdd = ScanAddGroupActivity.scanAddGroupActivity == null ? null :
                ScanAddGroupActivity.scanAddGroupActivity;
        if (scanAdd != null)
            scanAdd.reuqestFeedback(applyBack);

        ApplyJoinGroupActivity joinGroup = ApplyJoinGroupActivity.applyJoinGroupActivity == null ? null :
                ApplyJoinGroupActivity.applyJoinGroupActivity;
        if (joinGroup != null)
            joinGroup.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    joinGroup.reuqestFeedback(applyBack);
                }
            });
    }

    /**
     * 踢出群成功
     */
    public void deleteSuccess(String data, Integer groupId) {
        // The management screen is told first, then the removed member, named by data, is deleted
        // from the local member list of that group.
        GroupManagerMemActivity manger = GroupManagerMemActivity.groupManagerMemActivity == null ? null :
                GroupManagerMemActivity.groupManagerMemActivity;
        if (manger != null)
            manger.serverDeleteSuccess(data, groupId);
        GroupMemberIncrementUtils.delCustomMember(data, groupId);
    }

    /**
     * 踢出群失败
     */
    public void deleteDefeat(String data) {
        // Only the screen is told. Local member data stays as it was.
        GroupManagerMemActivity manger = GroupManagerMemActivity.groupManagerMemActivity == null ? null :
                GroupManagerMemActivity.groupManagerMemActivity;
        if (manger != null)
            manger.serverDeleteDefault(data);
    }

    /**
     * 增加管理员成功
     */
    public void addAdministratorSuccess(Integer groupId, List<String> listUser) {
        try {

            // The screen is told before the local update, and an exception from either step is
            // caught below.
            GroupManagerMemActivity manger = GroupManagerMemActivity.groupManagerMemActivity == null ? null :
                    GroupManagerMemActivity.groupManagerMemActivity;
            if (manger != null)
                manger.serverSetMamanagerSuccess();

            //更新成员权限
            GroupMemberIncrementUtils.resetMemberLimit(listUser, groupId,
                    EnumGroupMemberType.GROUP_ADMINISTRATOR.name());


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 增加管理员失败
     */
    public void addAdministratorDefeat(Integer groupId, String data) {
        GroupManagerMemActivity manger = GroupManagerMemActivity.groupManagerMemActivity == null ? null :
                GroupManagerMemActivity.groupManagerMemActivity;
        if (manger != null)
            manger.addAdministratorDefeat(data);
    }

    /**
     * 删除管理员成功
     */
    public void deleteAdministratorSuccess(Integer groupId, String data) {
        // Here data is a single user name. The screen is updated, then that member's local type
        // goes back to GROUP_MEMBER.
        GroupManagerActivity manger = GroupManagerActivity.groupManagerActivity == null ? null :
                GroupManagerActivity.groupManagerActivity;
        if (manger != null)
            manger.setView(data);

        GroupMemberIncrementUtils.resetMemberLimit(data, groupId,
                EnumGroupMemberType.GROUP_MEMBER.name());

    }

    /**
     * 删除管理员失败
     */
    public void deleteAdministratorDefeat(String data) {
        GroupManagerActivity manger = GroupManagerActivity.groupManagerActivity == null ? null :
                GroupManagerActivity.groupManagerActivity;
        if (manger != null)
            manger.deleteAdministratorDefeat(data);
    }

    /**
     * 邀請
     */
    public void inviteSuccess(String data) {
        // Only the invite screen is told. Invited members are added later through userJoinGroup.
        InviteRefresherActivity invite = InviteRefresherActivity.inviteRefresherActivity == null ? null :
                InviteRefresherActivity.inviteRefresherActivity;
        if (invite != null)
            invite.inviteSuccess(data);
    }

    /**
     * New members are appended to the local member store. No screen is refreshed by this call.
     */
    public void userJoinGroup(List<GroupMemberVo> customs) {
        GroupMemberIncrementUtils.addCustomMembers(customs);
    }

    /**
     * 邀請失败
     */
    public void inviteDefeat(String data) {
        InviteRefresherActivity invite = InviteRefresherActivity.inviteRefresherActivity == null ? null :
                InviteRefresherActivity.inviteRefresherActivity;
        if (invite != null)
            invite.inviteDefault(data);
    }

    /**
     * 退群成功
     */
    public void exitSuccess(final Integer groupId) {

        // Local cleanup runs first, in this order: chat messages, the group's members, the group
        // record kept by CustomGroupDBUtils, then the row and member version in the try below.
        ChatUtils.deleteMessageIfExit(groupId + "");
        GroupMemberIncrementUtils.delAllMember(groupId);
        CustomGroupDBUtils.deleteGroup(MyApplication.instance.hmtUser.getUserid(), groupId);

        try {
            WhereBuilder db = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId", "=", groupId);
            dm.delete(CustomGroupEntivity.class, db);
            GroupMemberIncrementUtils.deleteGroupMemberVersionOnline(groupId + "");

            MygroupFragment mygroup = HomeActivity.homeActivity == null ? null : MygroupFragment.mygroupFragment;
            if (mygroup != null)
                mygroup.refreshMygroup();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Closes the open group chat only when it shows this group.
        GroupChatActivity group = GroupChatActivity.mGroupChatActivity == null ? null
                : GroupChatActivity.mGroupChatActivity;
        // The chat screen keeps its group id as a string, so the integer is turned into text for
        // comparison; 42 becomes "42". The chat screen closes only when it shows the group that
        // was left.
        if (group != null && group.groupId.equals(groupId + ""))
            group.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    group.finish();
                }
            });
        // These screen steps sit outside the try, so they run even if the local delete failed.
        // Unlike the chat screen, the detail screen is closed without checking which group it
        // shows, after its progress dialog is hidden.
        GroupDetailActivity detail = GroupDetailActivity.groupDetailActivity == null ? null
                : GroupDetailActivity.groupDetailActivity;
        if (detail != null)
            detail.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (detail.sfProgrssDialog != null) {
                        detail.sfProgrssDialog.hideCustomProgressDialog();
                    }
                    detail.finish();
                }
            });
    }

    /**
     * 退群失败
     */
    public void exitDefeat(String data) {
        GroupDetailActivity detail = GroupDetailActivity.groupDetailActivity == null ? null
                : GroupDetailActivity.groupDetailActivity;
        if (detail != null)
            detail.exitGroupDefault(data);
    }

    /**
     * 群解散成功
     */
    public void dissolutionSuccess(final Integer dissolution) {
        // In this method the screens are closed first and the local data is removed afterward, the
        // reverse of exitSuccess.
        GroupChatActivity group = GroupChatActivity.mGroupChatActivity == null ? null
                : GroupChatActivity.mGroupChatActivity;
        if (group != null && group.groupId.equals(dissolution + ""))//当前打开页
            group.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    group.finish();
                }
            });

        GroupDetailActivity detail = GroupDetailActivity.groupDetailActivity == null ? null
                : GroupDetailActivity.groupDetailActivity;
        if (detail != null)
            detail.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (detail.sfProgrssDialog != null) {
                        detail.sfProgrssDialog.hideCustomProgressDialog();
                    }
                    // The toast uses the application instance as its context, not the detail
                    // screen that finish() closes on the next line.
                    Toast.makeText(NewApplication.instance, "解散群成功", Toast.LENGTH_SHORT)
                            .show();
                    detail.finish();
                }
            });
        // Deletes this user's row for the dissolved group, then refreshes the group list if the
        // home screen is open.
        try {
            WhereBuilder db = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId", "=", dissolution);
            dm.delete(CustomGroupEntivity.class, db);

            GroupMemberIncrementUtils.deleteGroupMemberVersionOnline(dissolution + "");
            GroupMemberIncrementUtils.deleteGroupMemberVersionOnline(dissolution + "");
            MygroupFragment mygroup = HomeActivity.homeActivity == null ? null : MygroupFragment.mygroupFragment;
            if (mygroup != null)
                mygroup.refreshMygroup();

        } catch (DbException e) {
            e.printStackTrace();
        }

        // These run outside the try, so messages, members and the group record are removed even
        // when the delete above threw.
        ChatUtils.deleteMessageIfExit(dissolution + "");
        GroupMemberIncrementUtils.dissolutionGroup(dissolution);
        CustomGroupDBUtils.deleteGroup(MyApplication.instance.hmtUser.getUserid(), dissolution);
    }

    /**
     * 群解散失败.
     */
    public void dissolutionDefeat(Integer dissolution) {

    }

    public void applicant(UserInfo applicantUserInfo) {
        // The applicant's profile goes only to the service provider screen. Nothing is stored
        // locally.
        ServiceProviderActivity service = ServiceProviderActivity.serviceProviderActivity == null ? null
                : ServiceProviderActivity.serviceProviderActivity;
        if (service != null)
            service.joinGroupSetInfo(applicantUserInfo);
    }

    /**
     * 同意加入群的成功回执
     */
    public void agreeSuccess(String requstor, Integer groupId, GroupMemberVo body) {
        // The screen update is posted to its UI thread, then the approved member, body, is added
        // to the local member store.
        ServiceProviderActivity service = ServiceProviderActivity.serviceProviderActivity == null ? null
                : ServiceProviderActivity.serviceProviderActivity;
        if (service != null)
            service.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    service.addsuccess();
                }
            });

        GroupMemberIncrementUtils.addCustomMember(body);
    }

    /**
     * 同意加入群的失败回执
     */
    public void agreeDefeat(String msg, Integer groupId) {
        // Only the screen receives the failure text. The pending request row is not changed here.
        ServiceProviderActivity service = ServiceProviderActivity.serviceProviderActivity == null ? null
                : ServiceProviderActivity.serviceProviderActivity;
        if (service != null)
            service.agreeDefeat(msg);
    }

    /**
     * 被邀请
     */
    public void beInvited(CustomGroup body) {
        // The current user joins this group with role "join".
        CustomGroupEntivity customGroupEntivity = new CustomGroupEntivity();
        customGroupEntivity.setUserName(MyApplication.instance.hmtUser.getUserid());
        customGroupEntivity.setGroupName(body.getName());
        customGroupEntivity.setGroupId(body.getId());
        customGroupEntivity.setPicURL(body.getGrouphead());
        customGroupEntivity.setGroupType(body.getGrouptype());
        customGroupEntivity.setBrief(body.getBrief());
        customGroupEntivity.setUserLimits("join");
        MygroupFragment mygroup = MygroupFragment.mygroupFragment == null ? null : MygroupFragment.mygroupFragment;
        // The fragment is told before the save, so the list shows the group even if the save
        // fails.
        if (mygroup != null)
            mygroup.joinGroup(customGroupEntivity);
        try {
            dm.save(customGroupEntivity);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 被同意加群回执
     */
    public void beAgreed(CustomGroup body) {
        // Builds the same row as beInvited, with role "join", used when the user's own join
        // request is approved.
        CustomGroupEntivity customGroupEntivity = new CustomGroupEntivity();
        customGroupEntivity.setUserName(MyApplication.instance.hmtUser.getUserid());
        customGroupEntivity.setGroupName(body.getName());
        customGroupEntivity.setGroupId(body.getId());
        customGroupEntivity.setPicURL(body.getGrouphead());
        customGroupEntivity.setGroupType(body.getGrouptype());
        customGroupEntivity.setBrief(body.getBrief());
        customGroupEntivity.setUserLimits("join");
        MygroupFragment mygroup = MygroupFragment.mygroupFragment == null ? null
                : MygroupFragment.mygroupFragment;
        if (mygroup != null)
            mygroup.joinGroup(customGroupEntivity);
        try {
            dm.save(customGroupEntivity);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 拒绝申请加入群的认可
     */
    public void refuseSuccess(String state, Integer groupId) {
        // Only the refusal screen is told, on its UI thread. The stored request state is not
        // changed here.
        RefuseApplyForJoinGroupActivity refuse = RefuseApplyForJoinGroupActivity.refuseApplyForJoinGroupActivity == null ? null
                : RefuseApplyForJoinGroupActivity.refuseApplyForJoinGroupActivity;
        if (refuse != null)
            refuse.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refuse.rejectOK();
                }
            });

    }

    /**
     * 拒绝申请加入群的失败
     */
    public void refuseDefeat(String msg, Integer groupId, String requestor) {
        // Matches the pending request from this requestor for this group.
        WhereBuilder db = WhereBuilder.b("requestor", "=", requestor).and("groupId", "=", groupId).and("state", "=", "wait_for_dispose");

        try {
            NoticeRequestAddGroupEntity notice = dm.selector(NoticeRequestAddGroupEntity.class).where(db).findFirst();
            // Even when the refusal failed, the pending request is marked "already_dispose", so it
            // stops showing as waiting. Only the first match is changed.
            if (notice != null) {
                notice.setState("already_dispose");
                dm.update(notice);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The failure event is posted whether or not the local update succeeded.
        EventBus.getDefault().post(new EBMsgEvent.RefuseFailed(msg));
    }

    //同步已在其他设备处理的入群申请状态
    public void modificationJoinNotice(String membername, Integer groupid, Integer type) {
        // Matches a pending request from this member for this group, using the same key as
        // refuseDefeat.
        WhereBuilder db = WhereBuilder.b("requestor", "=", membername).and("groupId", "=", groupid).and("state", "=", "wait_for_dispose");
        try {
            NoticeRequestAddGroupEntity entity = dm.selector(NoticeRequestAddGroupEntity.class).where(db).findFirst();
            // findFirst only checks that a pending row exists; the update below then changes every
            // row the clause matches.
            if (entity != null) {
                // A type of 0 stores "refuse", and any other value stores "agree". A null type
                // throws NullPointerException when unboxed, and the DbException catch does not
                // handle it.
                KeyValue kv = new KeyValue("state", type == 0 ? "refuse" : "agree");
                dm.update(NoticeRequestAddGroupEntity.class, db, kv);
                // The notice screen is asked to redraw only after a row was actually changed.
                if (GroupNotice.notices != null) {
                    GroupNotice.notices.disposeGroupStatus();
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public void inNotice(com.belviro.hmt.domain.GroupNotice groupNotice) {

        try {
            Date date = new Date();
            // The id is the current time in milliseconds followed by a random UUID string, so
            // notices made in the same millisecond still get different ids. The type-specific rows
            // saved below reuse it to link back to this notice.
            final String noticeId = date.getTime() + UUID.randomUUID().toString();
            CustomGroupNotice cgNotice = new CustomGroupNotice();
            cgNotice.setGroupId(groupNotice.getGroupid());
            cgNotice.setGroupName(groupNotice.getGroupName());
            cgNotice.setNoticeId(noticeId);
            cgNotice.setDate(date);
            cgNotice.setDealName(groupNotice.getDealname());
            cgNotice.setMemberName(groupNotice.getMembername());
            cgNotice.setUserName(MyApplication.instance.hmtUser.getUserid());
            cgNotice.setNoticeType(groupNotice.getNoticeType().name());
            cgNotice.setRemark(groupNotice.getRemark());
            cgNotice.setGroupPic(groupNotice.getGroupHeadPic());


            //已有待处理的入群申请时，只更新其状态
            if (groupNotice.getNoticeType() == EnumGroupNoticeType.JOIN) {
                // The applicant's name arrives as dealname and is matched against the stored
                // requestor.
                WhereBuilder db = WhereBuilder.b("requestor", "=", groupNotice.getDealname()).and("groupId", "=", groupNotice.getGroupid()).and("state", "=", "wait_for_dispose");
                NoticeRequestAddGroupEntity entity = dm.selector(NoticeRequestAddGroupEntity.class).where(db).findFirst();
                if (entity != null) {

                    // The pending request takes its new state from ProcessMessageUtils. The linked
                    // general notice, found by the same noticeId, gets the new date and remark.
                    entity.setState(ProcessMessageUtils.getState(groupNotice));
                    dm.update(entity);

                    String noticeKey = entity.getNoticeId();
                    WhereBuilder builder = WhereBuilder.b("noticeId", "=", noticeKey);
                    KeyValue value = new KeyValue("date", date);
                    KeyValue vremark = new KeyValue("remark", groupNotice.getRemark());
                    dm.update(CustomGroupNotice.class, builder, value, vremark);

                    //更新最新群通知
                    NewestVo newestVo = NewestVoTools.create(groupNotice);
                    MessageUtils.saveOrUpdateGroupNoticeOnline((GroupNoticeNewestVo) newestVo);
                    // A repeated request only refreshes existing rows. No new notice or request
                    // row is saved.
                    return;
                }
            }

            // The duplicate key for all other notices is user, group, dealName, notice type and
            // memberName. For example, an EXIT notice for member "u3" in group 42 arriving twice
            // finds the first row, and the second arrival only refreshes its date and remark.
            WhereBuilder db2 = WhereBuilder.b("userName", "=", cgNotice.getUserName()).and("groupId", "=", groupNotice.getGroupid()).and("dealName", "=", cgNotice.getDealName()).and("noticeType", "=", cgNotice.getNoticeType()).and("memberName", "=", groupNotice.getMembername());
            CustomGroupNotice selector = dm.selector(CustomGroupNotice.class).where(db2).findFirst();
            if (selector != null) {
                if (groupNotice.getNoticeType() == EnumGroupNoticeType.JOIN) {
                    //重复的入群申请重新置为待处理
                    WhereBuilder db = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("noticeId", "=", selector.getNoticeId());
                    // A JOIN reaching this point had no pending row above. Its earlier request,
                    // linked by the stored noticeId, is reopened as waiting.
                    NoticeRequestAddGroupEntity entity = dm.selector(NoticeRequestAddGroupEntity.class).where(db).findFirst();
                    entity.setState("wait_for_dispose");
                    dm.update(entity);
                }
                // The existing row keeps its noticeId; only its date and remark change.
                selector.setDate(date);
                selector.setRemark(groupNotice.getRemark());
                dm.update(selector);

                //更新最新群通知
                NewestVo newestVo = NewestVoTools.create(groupNotice);
                MessageUtils.saveOrUpdateGroupNoticeOnline((GroupNoticeNewestVo) newestVo);
            } else {
                // A new notice saves the general row first. Each branch below then saves a
                // type-specific row with the same noticeId.
                dm.save(cgNotice);

                /**
                 * 解散群通知
                 */
                boolean isRemove = false;//是否需要移除该群的最新消息
                if (groupNotice.getNoticeType() == EnumGroupNoticeType.DISMISS) {
                    NoticeDimissEntity notice = new NoticeDimissEntity();
                    notice.setUserName(MyApplication.instance.hmtUser.getUserid());
                    notice.setNoticeId(noticeId);
                    notice.setGroupName(groupNotice.getGroupName());
                    notice.setPicUrl(groupNotice.getGroupHeadPic());
                    dm.save(notice);

                    // Dismissal removes the user's group row, the member version and the members,
                    // refreshes the list, deletes the chat messages and closes the chat screen if
                    // it shows this group.
                    WhereBuilder db = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId", "=", groupNotice.getGroupid());
                    dm.delete(CustomGroupEntivity.class, db);
                    GroupMemberIncrementUtils.deleteGroupMemberVersionOnline(groupNotice.getGroupid() + "");
                    GroupMemberIncrementUtils.dissolutionGroup(groupNotice.getGroupid());

                    MygroupFragment mygroup = HomeActivity.homeActivity == null ? null : MygroupFragment.mygroupFragment;
                    if (mygroup != null)
                        mygroup.refreshMygroup();

                    ChatUtils.deleteMessageIfExit(groupNotice.getGroupid() + "");
                    if (GroupChatActivity.mGroupChatActivity != null && GroupChatActivity.mGroupChatActivity.groupId.equals(groupNotice.getGroupid() + "")) {
                        GroupChatActivity.mGroupChatActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                GroupChatActivity.mGroupChatActivity.finish();
                            }
                        });
                    }

                    isRemove = true;
                }
                /**
                 * 退群通知
                 */
                if (groupNotice.getNoticeType() == EnumGroupNoticeType.EXIT) {
                    NoticeExitGroupEntity notice = new NoticeExitGroupEntity();
                    notice.setUserName(MyApplication.instance.hmtUser.getUserid());
                    notice.setNoticeId(noticeId);
                    notice.setPicUrl(groupNotice.getGroupHeadPic());
                    notice.setGroupName(groupNotice.getGroupName());
                    dm.save(notice);
                    GroupMemberIncrementUtils.delCustomMember(groupNotice.getMembername(), groupNotice.getGroupid());
                    if (groupNotice.getMembername().equals(MyApplication.instance.hmtUser.getUserid())) {
                        isRemove = true;
                    }
                }

                /**
                 * 邀请通知
                 */
                if (groupNotice.getNoticeType() == EnumGroupNoticeType.INVITE) {

                }
                /**
                 * 拒绝加入群通知
                 */
                if (groupNotice.getNoticeType() == EnumGroupNoticeType.REFUSE_JOIN) {
                    // The refused applicant's side stores a row with state "refuse" so the refusal
                    // can be shown.
                    RefuseJoinGroupEntity notice = new RefuseJoinGroupEntity();
                    notice.setUserName(MyApplication.instance.hmtUser.getUserid());
                    notice.setNoticeId(noticeId);
                    notice.setPicUrl(groupNotice.getGroupHeadPic());
                    notice.setGroupName(groupNotice.getGroupName());
                    notice.setGroupId(groupNotice.getGroupid());
                    notice.setState("refuse");
                    dm.save(notice);
                }
                /**
                 * 移除组员
                 */
                if (groupNotice.getNoticeType() == EnumGroupNoticeType.REMOVE) {
                    // When the current user is the one removed, the whole group is cleared locally
                    // and its open chat is closed. Otherwise only that member is removed.
                    if (MyApplication.instance.hmtUser.getUserid().equals(groupNotice.getMembername())) {
                        WhereBuilder db = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId", "=", groupNotice.getGroupid());
                        dm.delete(CustomGroupEntivity.class, db);
                        GroupMemberIncrementUtils.deleteGroupMemberVersionOnline(groupNotice.getGroupid() + "");
                        GroupMemberIncrementUtils.delAllMember(groupNotice.getGroupid());

                        MygroupFragment mygroup = HomeActivity.homeActivity == null ? null : MygroupFragment.mygroupFragment;
                        if (mygroup != null)
                            mygroup.refreshMygroup();
                        ChatUtils.deleteMessageIfExit(groupNotice.getGroupid() + "");
                        if (GroupChatActivity.mGroupChatActivity != null && GroupChatActivity.mGroupChatActivity.groupId.equals(groupNotice.getGroupid() + "")) {
                            GroupChatActivity.mGroupChatActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    GroupChatActivity.mGroupChatActivity.finish();
                                }
                            });
                        }
                        isRemove = true;
                    } else {
                        GroupMemberIncrementUtils.delCustomMember(groupNotice.getMembername(), groupNotice.getGroupid());
                    }
                    // The removal notice row is saved in both cases.
                    NoticeDeletMemberEntity notice = new NoticeDeletMemberEntity();
                    notice.setUserName(MyApplication.instance.hmtUser.getUserid());
                    notice.setGroupName(groupNotice.getGroupName());
                    notice.setPicUrl(groupNotice.getGroupHeadPic());
                    notice.setNoticeId(noticeId);
                    dm.save(notice);
                }

                /**
                 * 设置管理员
                 */
                if (groupNotice.getNoticeType() == EnumGroupNoticeType.SET_ADMINISTRATOR) {
                    // This notice concerns the current user, so their own member row is set to
                    // administrator.
                    NoticeSetGroupManagerEntity notice = new NoticeSetGroupManagerEntity();
                    notice.setUserName(MyApplication.instance.hmtUser.getUserid());
                    notice.setNoticeId(noticeId);
                    notice.setPicUrl(groupNotice.getGroupHeadPic());
                    notice.setGroupName(groupNotice.getGroupName());
                    dm.save(notice);
                    GroupMemberIncrementUtils.resetMemberLimit(MyApplication.instance.hmtUser.getUserid(), groupNotice.getGroupid(), EnumGroupMemberType.GROUP_ADMINISTRATOR.name());
                }

                /**
                 * 解除管理员
                 */
                if (groupNotice.getNoticeType() == EnumGroupNoticeType.REMOVE_ADMINISTRATOR) {
                    // This notice concerns the current user, so their own member row goes back to
                    // plain member.
                    NoticeDeletManagerEntivity notice = new NoticeDeletManagerEntivity();
                    notice.setUserName(MyApplication.instance.hmtUser.getUserid());
                    notice.setNoticeId(noticeId);
                    notice.setGroupName(groupNotice.getGroupName());
                    notice.setPicUrl(groupNotice.getGroupHeadPic());
                    dm.save(notice);
                    GroupMemberIncrementUtils.resetMemberLimit(MyApplication.instance.hmtUser.getUserid(), groupNotice.getGroupid(), EnumGroupMemberType.GROUP_MEMBER.name());
                }
                /**
                 * 申请加入
                 */
                if (groupNotice.getNoticeType() == EnumGroupNoticeType.JOIN) {
                    // Requestor and friend name are both the dealname. This is the row the
                    // pending-request lookup in this method, refuseDefeat and
                    // modificationJoinNotice later match.
                    NoticeRequestAddGroupEntity notice = new NoticeRequestAddGroupEntity();
                    notice.setUserName(MyApplication.instance.hmtUser.getUserid());
                    notice.setGroupName(groupNotice.getGroupName());
                    notice.setNoticeId(noticeId);
                    notice.setPicUrl(groupNotice.getGroupHeadPic());
                    notice.setFriendName(groupNotice.getDealname());
                    notice.setGroupId(groupNotice.getGroupid());
                    notice.setRequestor(groupNotice.getDealname());
                    notice.setState(ProcessMessageUtils.getState(groupNotice));
                    dm.save(notice);
                }
                //更新最新群通知
                NewestVo newestVo = NewestVoTools.create(groupNotice);
                MessageUtils.saveOrUpdateGroupNoticeOnline((GroupNoticeNewestVo) newestVo);
                if (isRemove) {
                    NewestLocalEventUtils.deleteNewestGroup(groupNotice.getGroupid() + "");
                }

            }

        } catch (Exception e) {
            // One catch covers the whole method, so a failure leaves behind whatever rows were
            // already written.
            e.printStackTrace();
        }
    }

    /**
     * Each notice has its own try, so a failing one does not stop the rest. Unlike inNotice, there
     * is no duplicate check, no remark or group picture on the general row, and no newest-message
     * update. A null list throws before the loop.
     */
    public void offlineInnotice(List<com.belviro.hmt.domain.GroupNotice> groupNotices) {

        for (com.belviro.hmt.domain.GroupNotice groupNotice : groupNotices) {
            try {
                Date date = new Date();
                // A new timestamp for each notice keeps ids distinct within the batch.
                final String noticeId = date.getTime() + UUID.randomUUID().toString();
                CustomGroupNotice cgNotice = new CustomGroupNotice();
                cgNotice.setGroupId(groupNotice.getGroupid());
                cgNotice.setGroupName(groupNotice.getGroupName());
                cgNotice.setNoticeId(noticeId);
                cgNotice.setDate(date);
                cgNotice.setDealName(groupNotice.getDealname());
                cgNotice.setMemberName(groupNotice.getMembername());
                cgNotice.setUserName(MyApplication.instance.hmtUser.getUserid());
                cgNotice.setNoticeType(groupNotice.getNoticeType().name());
                dm.save(cgNotice);
                /**
                 * 解散群通知
                 */
                if (groupNotice.getNoticeType() == EnumGroupNoticeType.DISMISS) {
                    NoticeDimissEntity notice = new NoticeDimissEntity();
                    notice.setUserName(MyApplication.instance.hmtUser.getUserid());
                    notice.setNoticeId(noticeId);
                    notice.setGroupName(groupNotice.getGroupName());
                    notice.setPicUrl(groupNotice.getGroupHeadPic());
                    dm.save(notice);

                    // Removes the user's row for the dismissed group and its member version,
                    // refreshes the list, then deletes the chat messages and closes the chat
                    // screen if it shows this group.
                    WhereBuilder db = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId", "=", groupNotice.getGroupid());
                    dm.delete(CustomGroupEntivity.class, db);
                    GroupMemberIncrementUtils.deleteGroupMemberVersionOnline(groupNotice.getGroupid() + "");

                    MygroupFragment mygroup = HomeActivity.homeActivity == null ? null : MygroupFragment.mygroupFragment;
                    if (mygroup != null)
                        mygroup.refreshMygroup();

                    ChatUtils.deleteMessageIfExit(groupNotice.getGroupid() + "");
                    if (GroupChatActivity.mGroupChatActivity != null && GroupChatActivity.mGroupChatActivity.groupId.equals(groupNotice.getGroupid() + "")) {
                        GroupChatActivity.mGroupChatActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                GroupChatActivity.mGroupChatActivity.finish();
                            }
                        });
                    }
                }
                /**
                 * 退群通知
                 */
                if (groupNotice.getNoticeType() == EnumGroupNoticeType.EXIT) {
                    NoticeExitGroupEntity notice = new NoticeExitGroupEntity();
                    notice.setUserName(MyApplication.instance.hmtUser.getUserid());
                    notice.setNoticeId(noticeId);
                    notice.setPicUrl(groupNotice.getGroupHeadPic());
                    notice.setGroupName(groupNotice.getGroupName());
                    dm.save(notice);
                    // Here every local member of the group is cleared, whoever left.
                    GroupMemberIncrementUtils.delAllMember(groupNotice.getGroupid());
                }
                /**
                 * 邀请通知
                 */
                if (groupNotice.getNoticeType() == EnumGroupNoticeType.INVITE) {

                }
                /**
                 * 移除组员
                 */
                if (groupNotice.getNoticeType() == EnumGroupNoticeType.REMOVE) {
                    NoticeDeletMemberEntity notice = new NoticeDeletMemberEntity();
                    notice.setUserName(MyApplication.instance.hmtUser.getUserid());
                    notice.setGroupName(groupNotice.getGroupName());
                    notice.setPicUrl(groupNotice.getGroupHeadPic());
                    notice.setNoticeId(noticeId);
                    dm.save(notice);
                    // When the current user is the one removed, chat messages and members are
                    // cleared and the chat screen closed. The user's group row is kept in this
                    // path.
                    if (MyApplication.instance.hmtUser.getUserid().equals(groupNotice.getMembername())) {

                        ChatUtils.deleteMessageIfExit(groupNotice.getGroupid() + "");
                        if (GroupChatActivity.mGroupChatActivity != null && GroupChatActivity.mGroupChatActivity.groupId.equals(groupNotice.getGroupid() + "")) {
                            GroupChatActivity.mGroupChatActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    GroupChatActivity.mGroupChatActivity.finish();
                                }
                            });
                        }
                        GroupMemberIncrementUtils.delAllMember(groupNotice.getGroupid());
                    } else {
                        GroupMemberIncrementUtils.delCustomMember(groupNotice.getMembername(), groupNotice.getGroupid());
                    }
                }

                /**
                 * 设置管理员
                 */

                if (groupNotice.getNoticeType() == EnumGroupNoticeType.SET_ADMINISTRATOR) {
                    NoticeSetGroupManagerEntity notice = new NoticeSetGroupManagerEntity();
                    notice.setUserName(MyApplication.instance.hmtUser.getUserid());
                    notice.setNoticeId(noticeId);
                    notice.setPicUrl(groupNotice.getGroupHeadPic());
                    notice.setGroupName(groupNotice.getGroupName());
                    dm.save(notice);
                    // Marks the current user as administrator of this group.
                    GroupMemberIncrementUtils.resetMemberLimit(MyApplication.instance.hmtUser.getUserid(), groupNotice.getGroupid(), EnumGroupMemberType.GROUP_ADMINISTRATOR.name());
                }
                //解除管理员
                if (groupNotice.getNoticeType() == EnumGroupNoticeType.REMOVE_ADMINISTRATOR) {
                    NoticeDeletManagerEntivity notice = new NoticeDeletManagerEntivity();
                    notice.setUserName(MyApplication.instance.hmtUser.getUserid());
                    notice.setNoticeId(noticeId);
                    notice.setGroupName(groupNotice.getGroupName());
                    notice.setPicUrl(groupNotice.getGroupHeadPic());
                    dm.save(notice);
                    // Returns the current user to plain member of this group.
                    GroupMemberIncrementUtils.resetMemberLimit(MyApplication.instance.hmtUser.getUserid(), groupNotice.getGroupid(), EnumGroupMemberType.GROUP_MEMBER.name());
                }
                /**
                 * 申请加入
                 */
                if (groupNotice.getNoticeType() == EnumGroupNoticeType.JOIN) {
                    // Offline requests always start as "wait_for_dispose". The stored requestor
                    // ends up as the dealname, the value the pending-request lookups match.
                    NoticeRequestAddGroupEntity notice = new NoticeRequestAddGroupEntity();
                    notice.setUserName(MyApplication.instance.hmtUser.getUserid());
                    notice.setGroupName(groupNotice.getGroupName());
                    notice.setNoticeId(noticeId);
                    notice.setRequestor(groupNotice.getUsername());
                    notice.setPicUrl(groupNotice.getGroupHeadPic());
                    notice.setFriendName(groupNotice.getMembername());
                    notice.setGroupId(groupNotice.getGroupid());
                    notice.setRequestor(groupNotice.getDealname());
                    notice.setState("wait_for_dispose");
                    dm.save(notice);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 重新排序
     */
    public List<GroupMemberVo> resetList(List<GroupMemberVo> satffiList) {
        // Three passes give leader first, then administrators, then members, each in original
        // order; members of any other type, or with a null type, are left out. For example,
        // [member a, leader b, admin c, member d] becomes [b, c, a, d]. A null list throws
        // NullPointerException.
        List<GroupMemberVo> list = new ArrayList<GroupMemberVo>();
        for (GroupMemberVo groupMember : satffiList) {
            if (groupMember.getMemberType() == EnumGroupMemberType.GROUP_LEADE)
                list.add(groupMember);
        }
        for (GroupMemberVo groupMember : satffiList) {
            if (groupMember.getMemberType() == EnumGroupMemberType.GROUP_ADMINISTRATOR)
                list.add(groupMember);
        }
        for (GroupMemberVo groupMember : satffiList) {
            if (groupMember.getMemberType() == EnumGroupMemberType.GROUP_MEMBER)
                list.add(groupMember);
        }
        return list;
    }

    /**
     * 生成群通知内容
     *
     * @return
     */
    private String getGroupNoticeContent(com.belviro.hmt.domain.GroupNotice groupNotice) {
        // Builds display text from independent checks. Types without a case here, such as
        // REFUSE_JOIN, return null. For example, a JOIN from "u5" to group "Team" gives
        // "u5申请加入Team".
        String content = null;

        /**
         * 申请加入
         */
        if (groupNotice.getNoticeType() == EnumGroupNoticeType.JOIN) {
            content = groupNotice.getUsername() + "申请加入" + groupNotice.getGroupName();
        }

        /**
         * 退群通知
         */
        if (groupNotice.getNoticeType() == EnumGroupNoticeType.EXIT) {
            content = groupNotice.getUsername() + "已退出" + groupNotice.getGroupName();
        }
        /**
         * 解散群通知
         */
        if (groupNotice.getNoticeType() == EnumGroupNoticeType.DISMISS) {
            content = groupNotice.getGroupName() + "已被群主解散";
        }
        /**
         * 邀请通知
         */
        if (groupNotice.getNoticeType() == EnumGroupNoticeType.INVITE) {
            content = groupNotice.getUsername() + "邀请你加入" + groupNotice.getGroupName();
        }
        /**
         * 移除组员
         */
        if (groupNotice.getNoticeType() == EnumGroupNoticeType.REMOVE) {
            // The text depends on whether the removed member is the current user.
            if (groupNotice.getMembername().equals(MyApplication.instance.hmtUser.getUserid())) {
                content = "你已被" + groupNotice.getMembername() + "移出" + groupNotice.getGroupName();
            } else {
                content = groupNotice.getMembername() + "已被移出" + groupNotice.getGroupName();
            }
        }
        /**
         * 解除管理员
         */
        if (groupNotice.getNoticeType() == EnumGroupNoticeType.REMOVE_ADMINISTRATOR) {
            content = "你已被" + groupNotice.getUsername() + "移除" + groupNotice.getGroupName() + "管理员";
        }
        /**
         * 设置管理员
         */
        if (groupNotice.getNoticeType() == EnumGroupNoticeType.SET_ADMINISTRATOR) {
            content = "已将你设置为" + groupNotice.getGroupName() + "的管理员";
        }
        return content;
    }

    /**
     * A null or empty list is ignored, so the screen is only handed data when there is at least
     * one entry.
     */
    public void faceToFacePrepare(final List<FaceToFaceResultVo> mingpianList) {
        final FaceToFaceActivity faceToFace = FaceToFaceActivity.faceToFaceActivity == null ? null : FaceToFaceActivity.faceToFaceActivity;
        if (faceToFace != null && mingpianList != null && mingpianList.size() > 0)
            faceToFace.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    faceToFace.dealData(mingpianList);
                }
            });
    }

    /**
     * Adds one user, tagged with a uuid, to the face-to-face screen on its UI thread.
     */
    public void faceToFaceHasPrepear(final UserInfo userInfo, final String uuid) {
        final FaceToFaceActivity faceToFace = FaceToFaceActivity.faceToFaceActivity == null ? null : FaceToFaceActivity.faceToFaceActivity;
        if (faceToFace != null)
            faceToFace.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    faceToFace.addUser(userInfo, uuid);
                }
            });
    }

    public void cancelFaceToFaceSucess() {

    }

    /**
     * Removes the user with this name and uuid from the face-to-face screen on its UI thread.
     */
    public void otherCancelFaceToFace(final String username, final String uuid) {
        final FaceToFaceActivity faceToFace = FaceToFaceActivity.faceToFaceActivity == null ? null : FaceToFaceActivity.faceToFaceActivity;
        if (faceToFace != null)
            faceToFace.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    faceToFace.cancelUser(username, uuid);
                }
            });
    }

    /**
     * Updates the face-to-face screen, then saves the new group as created by the current user and
     * shows it in the group list.
     */
    public void faceToFaceCreate(final CustomGroup customGroup) {
        //刷新面对面建群页面
        final FaceToFaceActivity faceToFace = FaceToFaceActivity.faceToFaceActivity == null ? null : FaceToFaceActivity.faceToFaceActivity;
        if (faceToFace != null) {
            faceToFace.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    faceToFace.createGroup(customGroup);
                }
            });
        }
        //保存并刷新我的群组
        CustomGroupEntivity customGroupEntivity = new CustomGroupEntivity();
        customGroupEntivity.setUserName(MyApplication.instance.hmtUser.getUserid());
        customGroupEntivity.setGroupName(customGroup.getName());
        customGroupEntivity.setGroupId(customGroup.getId());
        customGroupEntivity.setPicURL(customGroup.getGrouphead());
        customGroupEntivity.setGroupType(customGroup.getGrouptype());
        customGroupEntivity.setBrief(customGroup.getBrief());
        customGroupEntivity.setUserLimits("create");
        try {
            dm.save(customGroupEntivity);

        } catch (DbException e) {
            e.printStackTrace();
        }
        // This runs outside the try, so the list is told even if the save failed. The fragment is
        // reached through its activity's UI thread, and the static field is read again when the
        // runnable runs.
        if (MygroupFragment.mygroupFragment != null)
            MygroupFragment.mygroupFragment.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MygroupFragment.mygroupFragment.createSucess(customGroupEntivity);
                }
            });

    }

    /**
     * Shows a fixed toast saying the agreed number has expired and a new one is needed.
     */
    public void faceToFaceTips() {
        if (FaceToFaceActivity.faceToFaceActivity != null)
            FaceToFaceActivity.faceToFaceActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FaceToFaceActivity.faceToFaceActivity, "约定号码已过期,请重新约定", Toast.LENGTH_SHORT).show();
                }
            });
    }

    /**
     * Switches the face-to-face button to the join label, on the screen's UI thread.
     */
    public void faceToFaceHasCreate(FaceToFaceVo body) {
        if (FaceToFaceActivity.faceToFaceActivity != null)
            FaceToFaceActivity.faceToFaceActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FaceToFaceActivity.faceToFaceActivity.setButtonText("加入该群");
                }
            });
    }

    /**
     * Hands the joined group to the face-to-face screen on its UI thread. No local row is saved
     * here.
     */
    public void faceToFaceJoin(final CustomGroup body) {

        if (FaceToFaceActivity.faceToFaceActivity != null)
            FaceToFaceActivity.faceToFaceActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FaceToFaceActivity.faceToFaceActivity.joinGroup(body);
                }
            });
    }

    /**
     * Shows the server's failure text as a toast on the face-to-face screen.
     */
    public void faceToFaceJoinFailed(final String str) {
        if (FaceToFaceActivity.faceToFaceActivity != null)
            FaceToFaceActivity.faceToFaceActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FaceToFaceActivity.faceToFaceActivity, str, Toast.LENGTH_SHORT).show();
                }
            });
    }

    /**
     * body is the leaving member's name. Only the local member list changes; no screen is
     * refreshed.
     */
    public void userExitGroup(Integer groupId, String body) {
        GroupMemberIncrementUtils.delCustomMember(body, groupId);
    }

    /**
     * Matches one member row of this group, as stored for the current user.
     */
    public void modifyAdministrator(Integer groupId, String userName, Integer type) {
        WhereBuilder db = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                .and("groupId", "=", groupId)
                .and("groupMemName", "=", userName);

        // Matches the current user's own group row.
        WhereBuilder db2 = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid()).and("groupId", "=", groupId);

        // A type of 0 demotes to GROUP_MEMBER with role "join", and any other value promotes to
        // GROUP_ADMINISTRATOR with role "manager". A null type throws NullPointerException when
        // unboxed, before the try.
        KeyValue kv = new KeyValue("groupMemberType", type == 0 ? EnumGroupMemberType.GROUP_MEMBER.name() : EnumGroupMemberType.GROUP_ADMINISTRATOR.name());

        KeyValue kv2 = new KeyValue("userLimits", type == 0 ? "join" : "manager");

        try {
            dm.update(NewCustomGroupMemberEntivity.class, db, kv);
            // The group row and list change only when the target is the current user. For example,
            // userName equal to the current id with type 1 gives member type GROUP_ADMINISTRATOR,
            // role "manager", and a list refresh.
            if (userName.equals(MyApplication.instance.hmtUser.getUserid())) {
                dm.update(CustomGroupEntivity.class, db2, kv2);

                MygroupFragment mygroup = HomeActivity.homeActivity == null ? null : MygroupFragment.mygroupFragment;
                if (mygroup != null)
                    mygroup.refreshMygroup();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新群头像
     *
     * @param body
     */
    public void updateGroupHeadPic(Integer groupId, String body) {
        // The clause matches only groupId, so this group's rows for every user stored on this
        // device get the new picture. Each row is loaded and updated in turn.
        WhereBuilder db = WhereBuilder.b("groupId", "=", groupId);
        try {
            List<CustomGroupEntivity> list = dm.selector(CustomGroupEntivity.class).where(db).findAll();
            for (CustomGroupEntivity cge : list) {
                cge.setPicURL(body);
                dm.update(cge);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    public void updateUserInfo(List<Integer> updateGroupIds, UserInfo userInfo) {
        try {
            // A null userInfo does nothing. A null headpic skips the picture updates, and a null
            // nickname or group list skips the name updates.
            if (userInfo != null) {
                if (userInfo.getHeadpic() != null) {
                    // The picture changes in every group where the current user has stored this
                    // member, and in the CurrentUserInfo row whose name is that user id.
                    WhereBuilder db = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                            .and("groupMemName", "=", userInfo.getUserid());
                    WhereBuilder db2 = WhereBuilder.b("name", "=", userInfo.getUserid());
                    dm.update(NewCustomGroupMemberEntivity.class, db, new KeyValue("picURL", userInfo.getHeadpic()));
                    dm.update(CurrentUserInfo.class, db2, new KeyValue("headpic", userInfo.getHeadpic()));
                }
                if (userInfo.getNickname() != null && updateGroupIds != null) {
                    // Nicknames change only in the listed groups, one update per id. For example,
                    // [3, 7] gives two updates.
                    for (int i = 0; i < updateGroupIds.size(); i++) {
                        WhereBuilder db = WhereBuilder.b("userName", "=", MyApplication.instance.hmtUser.getUserid())
                                .and("groupMemName", "=", userInfo.getUserid())
                                .and("groupId", "=", updateGroupIds.get(i));
                        dm.update(NewCustomGroupMemberEntivity.class, db, new KeyValue("groupMemNickName", userInfo.getNickname()));
                    }

                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
