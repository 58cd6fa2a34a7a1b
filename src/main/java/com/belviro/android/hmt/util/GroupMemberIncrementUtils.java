/*
 * Keeps a local, per-account copy of chat group member lists in sync with the server and serves it
 * to the UI. getGroupIncrementFromNet sends the group's stored version and gets back change
 * entries. updateGroupMem applies them on a worker thread as adds, deletes or edits of member
 * rows, and stores the newest version. It then posts a group-member event whose member list is
 * rebuilt from the database. Each query filters on the logged-in user's id in the userName column,
 * so several accounts on one device keep separate rows, except where a method filters only on
 * group and member. The read methods sort rows leader, then administrator, then member, and mark
 * where each block begins for section headers.
 */
package com.belviro.android.hmt.util;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.UserEntity;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.StringUtils;
import com.belviro.android.common.util.UserEntityUtils;
import com.belviro.android.data.event.EBChatMsgEvent;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.GroupMemReslutEntity;
import com.belviro.android.hmt.entity.GroupMemberChild;
import com.belviro.android.hmt.entity.NewCustomGroupMemberEntivity;
import com.belviro.android.hmt.entity.VersionForGroupMemberEntity;
import com.belviro.enums.EnumGroupMemberType;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.pojo.IncrementUpdateGroupMemberVo;
import com.belviro.hmt.vo.GroupMemberVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class GroupMemberIncrementUtils {
    /**
     * One shared DbManager, fetched when the class loads and used by every method below; the fetch
     * code, write path and event path all go through it.
     */
    private static DbManager dm = Dbutils.getInstance().getDM();

    /**
     * Posts the event on the default EventBus. When no member list is attached and the event is
     * not a dissolution, the list is first rebuilt from the database, sorted and section-marked.
     * That read runs on the caller's thread, so a call from updateGroupMem's worker keeps the
     * query off the UI thread.
     */
    public static void sendGroupMemEBMsg(EBChatMsgEvent.CustomGroupMemberEvent event) {
        if (event.groupMemberChildList == null && !event.isDissolution) {
            //如果 groupMemberChildList没有数据 则去数据库获取
            event.groupMemberChildList = getAllGroupMemFromDB(event.groupId);
        }
        EventBus.getDefault().post(event);
    }

    /**
     * One flag per group: while a group's incremental fetch is running, another call for that
     * group is dropped, not queued. It is cleared on HTTP failure or at the end of the worker
     * thread in updateGroupMem.
     */
    private static final Set<Integer> requestingGroupIds = Collections.synchronizedSet(new HashSet<Integer>());

    /**
     * True while at least one group's incremental fetch is in flight, for any group.
     */
    public static boolean isRequesting() {
        return !requestingGroupIds.isEmpty();
    }

    //获取群增量
    public static void getGroupIncrementFromNet(final int groupId) {
        // Set.add returns false when the id is already present, so a second call for a group with
        // a request still pending returns at once. Nothing is sent for it and nothing is queued.
        if (!requestingGroupIds.add(groupId)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The version sent is the last one stored for this group and account. It is 1 when no row
        // exists, which asks the server for changes since version 1.
        map.put("version", "" + getGroupMemberVersion(groupId));
        map.put("groupId", "" + groupId);
        HttpManager.getInstance().post(MyApplication.HMT_HOST + "/getGroupMember.do", map, new BaseCallBack<GroupMemReslutEntity>() {
            @Override
            public void onFailure(int errorNo, Exception e) {
                // Clearing the flag on failure lets the next call for this group try again.
                // Without it, the group would stay blocked for the rest of the process.
                requestingGroupIds.remove(groupId);
            }

            @Override
            public void onSuccess(GroupMemReslutEntity groupMemReslutEntity) {
                // The in-flight flag stays set here; updateGroupMem's worker clears it only after
                // the changes have been written.
                updateGroupMem(groupMemReslutEntity.getResInfo().getGroupMembers(), groupId);
            }
        });
    }

    //更新群增量 和版本号
    public synchronized static void updateGroupMem(final List<IncrementUpdateGroupMemberVo> list, final int groupId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (list != null) {
                    // Overwritten by each entry, so the version stored is that of the last entry
                    // in the list. Entries with versions 5, 6, 7 store 7. If the list is empty,
                    // version stays 0 and nothing is stored.
                    long version = 0;
                    for (IncrementUpdateGroupMemberVo infosEntity : list) {
                        int status = infosEntity.getIncrementUpdateTipsGroupmember().getStatus();
                        version = infosEntity.getIncrementUpdateTipsGroupmember().getVersion();
                        GroupMemberVo groupMemberVo = infosEntity.getGroupMemberVo();
                        switch (status) {
                            // Status codes as the switch reads them: 0 adds, 1 deletes, 2 edits.
                            // Add and edit share the same upsert. Any other status changes no
                            // member row, but the user cache below is still refreshed.
                            case 0://添加
                                saveOrUpdateGroupMember(groupMemberVo);
                                break;
                            case 1://删除
                                // A delete entry identifies the member by its relationId, which is
                                // matched against the stored groupMemId column for this group and
                                // account.
                                delGroupMemberFromDB(groupId, infosEntity.getIncrementUpdateTipsGroupmember().getRelationId());
                                break;
                            case 2://修改
                                saveOrUpdateGroupMember(groupMemberVo);
                                break;
                        }
                        // Keeps the shared user cache in step with the member data.
                        // toGroupMemChildList and findListFirst later read this cache to override
                        // the stored user id, and in toGroupMemChildList also the avatar and
                        // nickname.
                        if (groupMemberVo != null) {
                            UserEntityUtils.saveOrUpdate(groupMemberVo.getUserName(), groupMemberVo.getUserInfo().getNickname(), groupMemberVo.getUserInfo().getHeadpic(), groupMemberVo.getUserInfo().getRemark());
                        }

                    }
                    // A zero version means no entry carried one, so the stored version is left
                    // unchanged and the next fetch asks from the same point.
                    if (version > 0) {
                        setGroupMemberVersion("" + groupId, version);
                    }

                }

                // The flag is cleared before the event is posted. That way a subscriber that
                // reacts by fetching again is not dropped by the guard.
                requestingGroupIds.remove(groupId);
                // This event carries no member list, so sendGroupMemEBMsg reads the freshly
                // written rows from the database before posting.
                GroupMemberIncrementUtils.sendGroupMemEBMsg(new EBChatMsgEvent.CustomGroupMemberEvent(groupId));
            }
        }).start();

    }

    /**
     * Builds a new, unsaved row. userName holds the logged-in account id that scopes the row, and
     * groupMemName holds the member's own user name. getUserInfo() and getMemberType() must be
     * non-null, since they are dereferenced directly.
     */
    public static NewCustomGroupMemberEntivity memberVo2MemberEntity(GroupMemberVo groupMemberVo) {
        NewCustomGroupMemberEntivity member = new NewCustomGroupMemberEntivity();
        member.setGroupId(groupMemberVo.getGroupId());
        member.setGroupMemNickName(groupMemberVo.getGroupNickName());
        member.setGroupMemName(groupMemberVo.getUserName());
        member.setUserName(MyApplication.instance.hmtUser.getUserid());
        member.setGroupMemberType(groupMemberVo.getMemberType().name());
        member.setPicURL(groupMemberVo.getUserInfo().getHeadpic());
        member.setGroupMemId(groupMemberVo.getGroupMemberId());
        return member;
    }


    /**
     * Deletes at most the rows matching group, member id and current account. A DbException is
     * printed and swallowed, so callers cannot tell whether the delete happened.
     */
    public static void delGroupMemberFromDB(int groupId, int groupMemId) {
        try {
            WhereBuilder builder1 = WhereBuilder.b("groupId", "=", groupId);
            builder1.and("groupMemId", "=", groupMemId);
            builder1.and("userName", "=", MyApplication.instance.hmtUser.getUserid());
            dm.delete(NewCustomGroupMemberEntivity.class, builder1);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Upsert keyed on group id, member id and current account. An existing row is updated in place
     * so it keeps its database identity. Otherwise a new row is built and saved, so repeated add
     * entries for one member leave a single row. A null vo does nothing.
     */
    public static void saveOrUpdateGroupMember(GroupMemberVo groupMemberVo) {
        if (groupMemberVo != null) {
            try {
                WhereBuilder builder1 = WhereBuilder.b("groupId", "=", groupMemberVo.getGroupId());
                builder1.and("groupMemId", "=", groupMemberVo.getGroupMemberId());
                builder1.and("userName", "=", MyApplication.instance.hmtUser.getUserid());
                NewCustomGroupMemberEntivity member = dm.selector(NewCustomGroupMemberEntivity.class).where(builder1).findFirst();
                if (member != null) {
                    member.setGroupId(groupMemberVo.getGroupId());
                    member.setGroupMemNickName(groupMemberVo.getGroupNickName());
                    member.setGroupMemName(groupMemberVo.getUserName());
                    member.setUserName(MyApplication.instance.hmtUser.getUserid());
                    member.setGroupMemberType(groupMemberVo.getMemberType().name());
                    member.setGroupMemId(groupMemberVo.getGroupMemberId());
                    member.setPicURL(groupMemberVo.getUserInfo().getHeadpic());
                } else {
                    if (groupMemberVo != null) {
                        member = memberVo2MemberEntity(groupMemberVo);
                    }
                }
                dm.saveOrUpdate(member);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matches rows of this group and account where either the member's user name or group nickname
     * contains keyWord. It is run as two complete conditions joined by OR, so each side carries
     * its own group and account filter. keyWord "li" becomes the pattern "%li%". Any % or _ inside
     * keyWord also acts as a wildcard.
     */
    public static List<GroupMemberChild> serchGroupMember(String groupId, String keyWord) {
        List<NewCustomGroupMemberEntivity> listMember = new ArrayList<NewCustomGroupMemberEntivity>();
        WhereBuilder builder2 = WhereBuilder.b("groupId", "=", groupId);
        builder2.and("groupMemName", "like", "%" + keyWord + "%");
        builder2.and("userName", "=", MyApplication.instance.hmtUser.getUserid());
        WhereBuilder groupMemNickName = WhereBuilder.b("groupId", "=", groupId);
        groupMemNickName.and("groupMemNickName", "like", "%" + keyWord + "%");
        groupMemNickName.and("userName", "=", MyApplication.instance.hmtUser.getUserid());
        try {
            listMember = dm.selector(NewCustomGroupMemberEntivity.class).where(builder2).or(groupMemNickName).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // On a DbException the empty list created above is returned, so callers get an empty list
        // rather than null.
        return toGroupMemChildList(listMember);
    }

    /**
     * Maps stored rows to view objects in input order. Each row's member type string must name an
     * EnumGroupMemberType constant, or Enum.valueOf throws IllegalArgumentException.
     */
    public static List<GroupMemberChild> toGroupMemChildList(List<NewCustomGroupMemberEntivity> listMembers) {
        List<GroupMemberChild> list = new ArrayList<>();
        for (int i = 0; i < listMembers.size(); i++) {
            NewCustomGroupMemberEntivity groupMemberEntity = listMembers.get(i);
            if (MyApplication.instance.hmtUser.getUserid().equals(groupMemberEntity.getGroupMemName())) {
            }
            GroupMemberChild groupMember = new GroupMemberChild();
            groupMember.setGroupNickName(groupMemberEntity.getGroupMemNickName());
            groupMember.setMemberType(Enum.valueOf(EnumGroupMemberType.class, groupMemberEntity.getGroupMemberType()));
            groupMember.setUserName(groupMemberEntity.getGroupMemName());

            UserEntity userEntity = UserEntityUtils.get(groupMemberEntity.getGroupMemName());


            // The stored values are filled in first. When the user cache has an entry for the
            // member, its avatar, id and nickname replace them, so cached profile data wins over
            // the group-level copy.
            UserInfo userinfo = new UserInfo();
            userinfo.setUserid(groupMemberEntity.getGroupMemName());
            userinfo.setNickname(groupMemberEntity.getGroupMemNickName());
            userinfo.setHeadpic(groupMemberEntity.getPicURL());
            if (userEntity != null) {
                userinfo.setHeadpic(userEntity.getHeadpic());
                userinfo.setUserid(userEntity.getName());
                userinfo.setNickname(userEntity.getNickname());
            }
            groupMember.setUserInfo(userinfo);
            list.add(groupMember);
        }
        return list;
    }


    /**
     * Returns 1 when no version row exists for this group and account. It also returns 1 if the
     * query throws, because the assignment from the row is then never reached.
     */
    public static long getGroupMemberVersion(int groupId) {
        long version = 1;
        try {
            WhereBuilder builder = WhereBuilder.b("groupId", "=", groupId);
            builder.and("userName", "=", MyApplication.instance.hmtUser.getUserid());
            VersionForGroupMemberEntity v = dm.selector(VersionForGroupMemberEntity.class).where(builder).findFirst();
            if (v == null) {
                return version;
            }
            version = v.getVersion();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Upsert of the version row for group and current account. The update path keeps an existing
     * row's identity, so a group has one version row per account.
     */
    public static void setGroupMemberVersion(String groupId, long newVersion) {
        try {
            WhereBuilder builder = WhereBuilder.b("groupId", "=", groupId);
            builder.and("userName", "=", MyApplication.instance.hmtUser.getUserid());
            VersionForGroupMemberEntity v = dm.selector(VersionForGroupMemberEntity.class).where(builder).findFirst();
            if (v != null) {
                v.setVersion(newVersion);
            } else {
                v = new VersionForGroupMemberEntity();
                v.setGroupId(groupId);
                v.setVersion(newVersion);
                v.setUserName(MyApplication.instance.hmtUser.getUserid());
            }
            dm.saveOrUpdate(v);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates only an existing row whose version is not 1; it never creates a row. A group still
     * at version 1 keeps it, for example one stored at 1 and given 9 here stays at 1. Its next
     * fetch therefore still asks from version 1.
     */
    public static void setGroupMemberVersionOnline(String groupId, long newVersion) {
        try {
            WhereBuilder builder = WhereBuilder.b("groupId", "=", groupId);
            builder.and("userName", "=", MyApplication.instance.hmtUser.getUserid());
            VersionForGroupMemberEntity v = dm.selector(VersionForGroupMemberEntity.class).where(builder).findFirst();
            if (v != null) {
                if (v.getVersion() != 1) {
                    v.setVersion(newVersion);
                    dm.saveOrUpdate(v);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes this account's version row. The next getGroupMemberVersion then returns 1, so the
     * following fetch asks from version 1.
     */
    public static void deleteGroupMemberVersionOnline(String groupId) {
        try {
            WhereBuilder builder = WhereBuilder.b("groupId", "=", groupId);
            builder.and("userName", "=", MyApplication.instance.hmtUser.getUserid());
            dm.delete(VersionForGroupMemberEntity.class, builder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Batch upsert: each vo with user info is merged into its existing row or into a new one, and
     * the whole list is saved in one call. Vos without user info are skipped. A DbException during
     * any lookup stops the loop before anything is saved.
     */
    public static void addCustomMembers(List<GroupMemberVo> listMembers) {
        List<NewCustomGroupMemberEntivity> list = new ArrayList<>();
        try {
            for (GroupMemberVo m : listMembers) {

                if (m.getUserInfo() != null) {
                    WhereBuilder builder1 = WhereBuilder.b("groupId", "=", m.getGroupId());
                    builder1.and("groupMemId", "=", m.getGroupMemberId());
                    builder1.and("userName", "=", MyApplication.instance.hmtUser.getUserid());
                    NewCustomGroupMemberEntivity member = dm.selector(NewCustomGroupMemberEntivity.class).where(builder1).findFirst();
                    if (member == null) {
                        member = new NewCustomGroupMemberEntivity();
                    }
                    member.setGroupId(m.getGroupId());
                    member.setGroupMemId(m.getGroupMemberId());
                    member.setGroupMemNickName(m.getGroupNickName());
                    member.setGroupMemName(m.getUserName());
                    member.setUserName(MyApplication.instance.hmtUser.getUserid());
                    member.setPicURL(m.getUserInfo().getHeadpic());
                    member.setGroupMemberType(m.getMemberType().name());
                    list.add(member);
                }
            }
            dm.saveOrUpdate(list);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Single upsert like addCustomMembers, except the member type is always set to GROUP_MEMBER
     * regardless of the vo's own type. getUserInfo() must be non-null.
     */
    public static void addCustomMember(GroupMemberVo m) {
        try {
            WhereBuilder builder1 = WhereBuilder.b("groupId", "=", m.getGroupId());
            builder1.and("groupMemId", "=", m.getGroupMemberId());
            builder1.and("userName", "=", MyApplication.instance.hmtUser.getUserid());
            NewCustomGroupMemberEntivity member = dm.selector(NewCustomGroupMemberEntivity.class).where(builder1).findFirst();
            if (member == null) {
                member = new NewCustomGroupMemberEntivity();
            }
            member.setGroupId(m.getGroupId());
            member.setGroupMemId(m.getGroupMemberId());
            member.setGroupMemNickName(m.getGroupNickName());
            member.setGroupMemName(m.getUserName());
            member.setUserName(MyApplication.instance.hmtUser.getUserid());
            member.setPicURL(m.getUserInfo().getHeadpic());
            member.setGroupMemberType(EnumGroupMemberType.GROUP_MEMBER.name());

            dm.saveOrUpdate(member);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Matches on group id and member name only, with no account filter. Rows for that member
     * stored under any account on this device are removed.
     */
    public static void delCustomMember(String memberName, Integer groupId) {
        WhereBuilder builder = WhereBuilder.b("groupId", "=", groupId);
        builder.and("groupMemName", "=", memberName);
        try {
            dm.delete(NewCustomGroupMemberEntivity.class, builder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every member row of the group for the current account. It then posts a
     * dissolution-flagged event, so sendGroupMemEBMsg does not reload the list. The event is
     * posted only if the delete did not throw.
     */
    public static void delAllMember(Integer groupId) {
        WhereBuilder builder = WhereBuilder.b("groupId", "=", groupId);
        builder.and("userName", "=", MyApplication.instance.hmtUser.getUserid());
        try {
            dm.delete(NewCustomGroupMemberEntivity.class, builder);
            sendGroupMemEBMsg(new EBChatMsgEvent.CustomGroupMemberEvent(true));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike delAllMember, the delete filters on group id alone, so member rows of that group
     * under every account on the device are removed before the dissolution event is posted.
     */
    public static void dissolutionGroup(Integer groupId) {
        WhereBuilder builder = WhereBuilder.b("groupId", "=", groupId);
        try {
            dm.delete(NewCustomGroupMemberEntivity.class, builder);
            sendGroupMemEBMsg(new EBChatMsgEvent.CustomGroupMemberEvent(true));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改群成员
     */
    public static void resetMemberLimit(String userName, int groupId, String groupMemberType) {
        // Looks up one member of the group by user name within the current account. If no row is
        // found, nothing is created.
        WhereBuilder builder = WhereBuilder.b("groupId", "=", groupId);
        builder.and("groupMemName", "=", userName);
        builder.and("userName", "=", MyApplication.instance.hmtUser.getUserid());
        try {
            NewCustomGroupMemberEntivity member = dm.selector(NewCustomGroupMemberEntivity.class).where(builder).findFirst();
            if (member != null) {
                member.setGroupMemberType(groupMemberType);
                dm.saveOrUpdate(member);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改群成员
     */
    public static void resetMemberLimit(List<String> userNames, int groupId, String groupMemberType) {
        try {
            List<NewCustomGroupMemberEntivity> list = new ArrayList<>();
            // Delegates each name to the single-name overload. That overload catches its own
            // DbException, so one failing name does not stop the rest.
            for (String userName : userNames) {
                resetMemberLimit(userName, groupId, groupMemberType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改群昵称
     *
     * @param groupId 群id
     * @param newName 新群昵称
     */
    public static void resetMemberNickName(int groupId, String newName) {
        // Targets the current user's own membership row: member name and account both equal the
        // logged-in user id.
        WhereBuilder builder = WhereBuilder.b("groupId", "=", groupId);
        builder.and("groupMemName", "=", MyApplication.instance.hmtUser.getUserid());
        builder.and("userName", "=", MyApplication.instance.hmtUser.getUserid());
        try {
            NewCustomGroupMemberEntivity member = dm.selector(NewCustomGroupMemberEntivity.class).where(builder).findFirst();
            if (member != null) {
                member.setGroupMemNickName(newName);
                dm.saveOrUpdate(member);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns rows already sorted leader, administrator, member into view objects and marks section
     * starts. Every leader gets LEADER_FIRST, but only the first administrator and first member
     * get their markers. For [leader a, admin b, admin c, member d], a, b and d are marked and c
     * is not. The flags assume the input is grouped by type, which is why callers sort first.
     */
    public static List<GroupMemberChild> findListFirst(List<NewCustomGroupMemberEntivity> listMembers) {
        boolean manageronce = false;
        boolean memberonce = false;
        List<GroupMemberChild> list = new ArrayList<>();
        for (int i = 0; i < listMembers.size(); i++) {
            NewCustomGroupMemberEntivity groupMemberEntity = listMembers.get(i);
            GroupMemberChild groupMember = new GroupMemberChild();
            groupMember.setGroupNickName(groupMemberEntity.getGroupMemNickName());
            groupMember.setMemberType(Enum.valueOf(EnumGroupMemberType.class, groupMemberEntity.getGroupMemberType()));
            groupMember.setUserName(groupMemberEntity.getGroupMemName());
            UserEntity userEntity = UserEntityUtils.get(groupMemberEntity.getGroupMemName());
            UserInfo user = new UserInfo();
            user.setUserid(groupMemberEntity.getGroupMemName());
            user.setNickname(groupMemberEntity.getGroupMemNickName());
            user.setHeadpic(groupMemberEntity.getPicURL());
            // Only the user id is taken from the cache here; avatar and nickname stay as stored,
            // unlike toGroupMemChildList.
            if (userEntity != null) {
                user.setUserid(userEntity.getName());
            }
            groupMember.setUserInfo(user);
            String type = groupMember.getMemberType().name();
            if (type.equals(EnumGroupMemberType.GROUP_LEADE.name())) {
                groupMember.setTypeFirst(GroupMemberChild.LEADER_FIRST);
            } else if (type.equals(EnumGroupMemberType.GROUP_ADMINISTRATOR.name())) {
                if (!manageronce) {
                    groupMember.setTypeFirst(GroupMemberChild.MANAGER_FIRST);
                    manageronce = true;
                }
            } else if (type.equals(EnumGroupMemberType.GROUP_MEMBER.name())) {
                if (!memberonce) {
                    groupMember.setTypeFirst(GroupMemberChild.MENBER_FIRST);
                    memberonce = true;
                }
            }
            // An entry already in the list, as judged by GroupMemberChild's equals, is skipped. It
            // can still have set a first-of-type flag above.
            if (!list.contains(groupMember)) {
                list.add(groupMember);
            }
        }
        return list;
    }

    /**
     * 排序
     */
    public static List<NewCustomGroupMemberEntivity> sortGroupMemberList(List<NewCustomGroupMemberEntivity> listMembers) {
        // Collections.sort is stable, so rows of equal rank, or with types outside these three,
        // keep their query order. The six explicit pairs give the order leader < administrator <
        // member; every other pair compares equal. Sorting happens in place on the passed list,
        // which is also returned.
        Collections.sort(listMembers, new Comparator<NewCustomGroupMemberEntivity>() {
            @Override
            public int compare(NewCustomGroupMemberEntivity o1, NewCustomGroupMemberEntivity o2) {
                if (o1.getGroupMemberType().equals(EnumGroupMemberType.GROUP_LEADE.name())
                        && o2.getGroupMemberType().equals(EnumGroupMemberType.GROUP_MEMBER.name())) {
                    return -1;
                } else if (o1.getGroupMemberType().equals(EnumGroupMemberType.GROUP_MEMBER.name())
                        && o2.getGroupMemberType().equals(EnumGroupMemberType.GROUP_LEADE.name())) {
                    return 1;
                } else if (o1.getGroupMemberType().equals(EnumGroupMemberType.GROUP_LEADE.name())
                        && o2.getGroupMemberType().equals(EnumGroupMemberType.GROUP_ADMINISTRATOR.name())) {
                    return -1;
                } else if (o1.getGroupMemberType().equals(EnumGroupMemberType.GROUP_ADMINISTRATOR.name())
                        && o2.getGroupMemberType().equals(EnumGroupMemberType.GROUP_LEADE.name())) {
                    return 1;
                } else if (o1.getGroupMemberType().equals(EnumGroupMemberType.GROUP_ADMINISTRATOR.name())
                        && o2.getGroupMemberType().equals(EnumGroupMemberType.GROUP_MEMBER.name())) {
                    return -1;
                } else if (o1.getGroupMemberType().equals(EnumGroupMemberType.GROUP_MEMBER.name())
                        && o2.getGroupMemberType().equals(EnumGroupMemberType.GROUP_ADMINISTRATOR.name())) {
                    return 1;
                }
                return 0;
            }
        });
        return listMembers;
    }

    /**
     * 获取群成员
     */
    public static List<GroupMemberChild> getAllGroupMemFromDB(final int groupId) {
        // A null type adds no type filter, so all of this account's rows for the group are
        // returned, leaders included.
        List<NewCustomGroupMemberEntivity> listMembers = getGroupMemByType(groupId, null);
        return findListFirst(sortGroupMemberList(listMembers));
    }

    /**
     * 获取群成员
     */
    public static List<GroupMemberChild> getGroupMemFromDB(final int groupId) {
        // Only GROUP_MEMBER rows are returned, so the sort changes nothing and findListFirst marks
        // just the first entry.
        List<NewCustomGroupMemberEntivity> listMembers = getGroupMemByType(groupId, EnumGroupMemberType.GROUP_MEMBER);
        return findListFirst(sortGroupMemberList(listMembers));
    }

    public static List<GroupMemberChild> getGroupAdministrator(int groupId) {
        List<NewCustomGroupMemberEntivity> listMembers = getGroupMemByType(groupId, EnumGroupMemberType.GROUP_ADMINISTRATOR);
        return findListFirst(sortGroupMemberList(listMembers));
    }

    /**
     * Only rows of the current account are returned. Never returns null; a DbException or empty result
     * gives an empty list.
     */
    public static List<NewCustomGroupMemberEntivity> getGroupMemByType(int groupId, EnumGroupMemberType memberType) {
        List<NewCustomGroupMemberEntivity> listMember = null;
        WhereBuilder builder = WhereBuilder.b("groupId", "=", "" + groupId);
        builder.and("userName", "=", MyApplication.instance.hmtUser.getUserid());
        if (memberType != null) {
            // Without a type, the filter is group and account only.
            builder.and("groupMemberType", "=", memberType.name());
        }
        try {
            listMember = dm.selector(NewCustomGroupMemberEntivity.class).where(builder).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (listMember == null) {
            listMember = new ArrayList<NewCustomGroupMemberEntivity>();
        }
        return listMember;
    }

    /**
     * Administrators and ordinary members, leaders excluded, via two full conditions joined by OR,
     * then sorted and marked. A DbException gives an empty list.
     */
    public static List<GroupMemberChild> getGroupManagerAndMembers(int groupId) {
        List<NewCustomGroupMemberEntivity> listMember = null;
        WhereBuilder builder = WhereBuilder.b("groupId", "=", "" + groupId);
        builder.and("userName", "=", MyApplication.instance.hmtUser.getUserid());
        builder.and("groupMemberType", "=", EnumGroupMemberType.GROUP_ADMINISTRATOR.name());
        WhereBuilder builder2 = WhereBuilder.b("groupId", "=", "" + groupId);
        builder2.and("userName", "=", MyApplication.instance.hmtUser.getUserid());
        builder2.and("groupMemberType", "=", EnumGroupMemberType.GROUP_MEMBER.name());
        try {
            listMember = dm.selector(NewCustomGroupMemberEntivity.class).where(builder).or(builder2).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (listMember == null) {
            listMember = new ArrayList<NewCustomGroupMemberEntivity>();
        }
        return findListFirst(sortGroupMemberList(listMember));
    }

    /**
     * Reads the current user's own membership row in the group. NOT_MEMBER is returned when there
     * is no row or the query throws.
     */
    public static EnumGroupMemberType getSelfGroupType(int groupId) {
        WhereBuilder builder = WhereBuilder.b("groupId", "=", "" + groupId);
        builder.and("groupMemName", "=", MyApplication.instance.hmtUser.getUserid());
        builder.and("userName", "=", MyApplication.instance.hmtUser.getUserid());
        try {
            NewCustomGroupMemberEntivity member = dm.selector(NewCustomGroupMemberEntivity.class).where(builder).findFirst();
            if (member != null) {
                return EnumGroupMemberType.valueOf(member.getGroupMemberType());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return EnumGroupMemberType.NOT_MEMBER;
    }



    /**
     * 根据群成员获取好友备注
     */
    public static ContactPersonFriend getFriendMark(GroupMemberChild groupMember) {
        ContactPersonFriend friend = null;
        try {
            friend = dm.selector(ContactPersonFriend.class)
                    .where("friendName", "=", groupMember.getUserName())
                    .and("userName", "=", MyApplication.instance.hmtUser.getUserid())
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(friend == null){
            // The display name is the group nickname when it is non-null, otherwise the member's
            // user id from its UserInfo.
            String markName =groupMember.getGroupNickName() == null?
                    groupMember.getUserInfo().getUserid():groupMember.getGroupNickName();
            friend =  new ContactPersonFriend(groupMember.getUserInfo().getHeadpic(),markName,groupMember.getUserName());
        }else{
            //如果查询朋友数据不为空 则对个人备注进行判断
            if(StringUtils.isEmpty(friend.getMarkName())){
                String markName =groupMember.getGroupNickName() == null?
                        groupMember.getUserInfo().getUserid():groupMember.getGroupNickName();
                friend.setMarkName(markName);
            }
        }
        return friend;
    }
}
