/*
 * Gson-mapped record of one followed user that can also be Java-serialized. Four fields take their
 * JSON keys from @SerializedName (userid, attentuserid, attentusername, username), and the rest
 * use their own field names. The mix of boxed and primitive types decides whether a missing value
 * reads as null or as 0.
 */
package com.belviro.android.hmt.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 我关注的人
 */
public class FengyunUserEntity implements Serializable {

    /**
     * Gson reads and writes this field under the key userid; without the annotation the key would
     * be userId.
     */
    @SerializedName("userid")
    private Long userId;
    /**
     * Taken from attentuserid; as a boxed Long it stays null when the key is absent.
     */
    @SerializedName("attentuserid")
    private Long atdUserId;
    @SerializedName("attentusername")
    private String atdUserName;
    @SerializedName("username")
    private String userName;
    /**
     * No annotation, so headPic and every field below use their Java names as JSON keys, and
     * renaming one changes the key that is expected.
     */
    private String headPic;
    private String spaceName;   //文件户中店铺名称
    private int newNum;         //新消息数
    private String newTitle ;   //标题
    /**
     * Boxed Long, so an absent value stays null, unlike the primitive attentdate and updatedate,
     * which default to 0; callers that unbox it must check for null first.
     */
    private Long updateTime;   //最新记录更新时间
    private long attentdate; //关注的日期
    private Long readdate; //阅读的日期
    private long updatedate;
    private int attentstatus; //关注状态
    private int id;//ID
    private int readId;
    private String letter;
    /**
     * The accessors are isFirstType and setFirstType, but Gson uses the field name isFirstType as
     * the JSON key.
     */
    private boolean isFirstType;//是否首字母类型字段

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public boolean isFirstType() {
        return isFirstType;
    }

    public void setFirstType(boolean firstType) {
        isFirstType = firstType;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getAtdUserId() {
        return atdUserId;
    }

    public void setAtdUserId(Long atdUserId) {
        this.atdUserId = atdUserId;
    }

    public String getAtdUserName() {
        return atdUserName;
    }

    public void setAtdUserName(String atdUserName) {
        this.atdUserName = atdUserName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    public int getNewNum() {
        return newNum;
    }

    public void setNewNum(int newNum) {
        this.newNum = newNum;
    }

    public String getNewTitle() {
        return newTitle;
    }

    public void setNewTitle(String newTitle) {
        this.newTitle = newTitle;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public long getAttentdate() {
        return attentdate;
    }

    public void setAttentdate(long attentdate) {
        this.attentdate = attentdate;
    }

    public Long getReaddate() {
        return readdate;
    }

    public void setReaddate(Long readdate) {
        this.readdate = readdate;
    }

    public long getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(long updatedate) {
        this.updatedate = updatedate;
    }

    public int getAttentstatus() {
        return attentstatus;
    }

    public void setAttentstatus(int attentstatus) {
        this.attentstatus = attentstatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getReadId() {
        return readId;
    }

    public void setReadId(int readId) {
        this.readId = readId;
    }
}
