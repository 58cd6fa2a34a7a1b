/*
 * Holds one row of the home-screen conversation list, stored through xUtils in the
 * NewestLocalMessageEntity table, for either a group chat or a private chat. The kind of chat is
 * kept in enumNewestType as the name of an EnumNewestType constant. Each of the two filling
 * constructors sets it: the group one fills groupId and stores GROUP, and the private one fills
 * friendName and stores PRVIVATE. equals reads that kind to choose which key identifies the
 * conversation, so list code can match an existing row for a chat.
 */
package com.belviro.android.hmt.entity;

import com.belviro.enums.EnumNewestType;
import com.belviro.hmt.domain.AtRecorder;
import com.belviro.hmt.vo.SeletedEntity;

import java.io.Serializable;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 首页消息会话实体类
 */
@Table(name = "NewestLocalMessageEntity")
public class NewestLocalMessageEntity extends SeletedEntity implements Serializable {
    /**
     * Auto-assigned primary key of the table; equals ignores it, so two rows with different ids
     * can still match.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "userName")
    private String userName;
    /**
     * Defaults to an empty string so group rows, which never set it, still compare cleanly in
     * equals.
     */
    @Column(name = "friendName")
    private String friendName = "";
    @Column(name = "markName")
    private String markName;
    /**
     * Empty by default for the same reason; private rows leave it unset.
     */
    @Column(name = "groupId")
    private String groupId = "";
    @Column(name = "time")
    private String time;
    @Column(name = "headPic")
    private String headPic;
    @Column(name = "content")
    private String content;
    @Column(name = "count")
    private int count;
    @Column(name = "msgId")
    private int msgId;
    @Column(name = "ifAt")
    private boolean ifAt = false;
    @Column(name = "ifTransferAccount")
    private boolean ifTransferAccount = false;
    @Column(name = "atMarkName")
    private String atMarkName;
    @Column(name = "msgNRFirstId")
    private int msgNRFirstId;
    private List<AtRecorder> atRecorders;
    private boolean isCustomGroup;//是否自定义群组
    private boolean isOffline = false;

    /**
     * Holds the constant's name, such as "GROUP", not the enum itself; it stays null after the
     * no-argument constructor until setEnumNewestType is called.
     */
    @Column(name = "enumNewestType")
    private String enumNewestType;

    /**
     * Lets xUtils create instances when reading rows; enumNewestType is left null here.
     */
    public NewestLocalMessageEntity() {
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public String getAtMarkName() {
        return atMarkName;
    }

    public void setAtMarkName(String atMarkName) {
        this.atMarkName = atMarkName;
    }

    public boolean isIfTransferAccount() {
        return ifTransferAccount;
    }

    public void setIfTransferAccount(boolean ifTransferAccount) {
        this.ifTransferAccount = ifTransferAccount;
    }

    public List<AtRecorder> getAtRecorders() {
        return atRecorders;
    }

    public void setAtRecorders(List<AtRecorder> atRecorders) {
        this.atRecorders = atRecorders;
    }


    public int getMsgNRFirstId() {
        return msgNRFirstId;
    }

    public void setMsgNRFirstId(int msgNRFirstId) {
        this.msgNRFirstId = msgNRFirstId;
    }

    public boolean isCustomGroup() {
        return isCustomGroup;
    }

    public void setCustomGroup(boolean customGroup) {
        isCustomGroup = customGroup;
    }

    public boolean isIfAt() {
        return ifAt;
    }

    public void setIfAt(boolean ifAt) {
        this.ifAt = ifAt;
    }

    /**
     * Builds a group conversation; friendName keeps its empty default.
     */
    public NewestLocalMessageEntity(String markName, String groupId, String time, String headPic, String content, int count, int msgId) {
        this.markName = markName;
        this.groupId = groupId;
        this.time = time;
        this.headPic = headPic;
        this.content = content;
        this.count = count;
        this.msgId = msgId;
        this.enumNewestType = EnumNewestType.GROUP.name();
    }

    /**
     * Builds a private conversation; groupId keeps its empty default.
     */
    public NewestLocalMessageEntity(String friendName, String markName, String time, String headPic, String content, int count, int msgId, boolean ifTransferAccount) {
        this.friendName = friendName;
        this.markName = markName;
        this.time = time;
        this.headPic = headPic;
        this.content = content;
        this.count = count;
        this.msgId = msgId;
        this.enumNewestType = EnumNewestType.PRVIVATE.name();
        this.ifTransferAccount = ifTransferAccount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String contend) {
        this.content = contend;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getEnumNewestType() {
        return enumNewestType;
    }

    public void setEnumNewestType(String enumNewestType) {
        this.enumNewestType = enumNewestType;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    @Override
    public boolean equals(Object obj) {
        // Matches on userName first, where two nulls count as equal, then on the kind, then on the
        // key for that kind. A null friendName, groupId or kind on the other object is read as an
        // empty string. Example: two PRVIVATE rows with userName "u" and friendName "f" are equal
        // even when time, content or msgId differ, but not if one has friendName "g". If this
        // object's kind is null, "".equals(null) fails, so it equals no object.
        boolean equals = false;
        if (obj instanceof NewestLocalMessageEntity) {
            NewestLocalMessageEntity store = (NewestLocalMessageEntity) obj;

            String userName = store.getUserName();
            String friendName = store.getFriendName() == null ? "" : store.getFriendName();
            String groupId = store.getGroupId() == null ? "" : store.getGroupId();
            String netType = store.getEnumNewestType() == null ? "" : store.getEnumNewestType();

            if (userName == null ? this.userName == null : userName.equals(this.userName)) {
                if (netType.equals(this.enumNewestType)) {
                    // The third branch covers any other kind: since the kinds already matched
                    // above, two rows of the same other kind with the same userName count as equal
                    // whatever their names or ids.
                    if ((netType.equals(EnumNewestType.PRVIVATE.name()) && friendName.equals(this.friendName))
                            || (netType.equals(EnumNewestType.GROUP.name()) && groupId.equals(this.groupId))
                            || (!netType.equals(EnumNewestType.PRVIVATE.name()) && !netType.equals(EnumNewestType.GROUP.name()) && netType.equals(this.enumNewestType))) {
                        equals = true;
                    }
                }

            }
        }

        return equals;
    }
}
