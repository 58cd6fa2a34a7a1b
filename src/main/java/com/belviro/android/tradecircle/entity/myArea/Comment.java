/*
 * Serializable bean for one comment on a subject: subjectid links it to its subject, commentator
 * and nickName name the writer, and contend and createtime hold the text and time as strings.
 */
package com.belviro.android.tradecircle.entity.myArea;

import java.io.Serializable;

public class Comment implements Serializable {
    private Integer id;
    private Integer subjectid;
    private String commentator;
    /**
     * Stored alongside commentator as its own field; nothing derives one from the other, so both
     * must be set for a complete record.
     */
    private String nickName;
    private String contend;
    private String createtime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(Integer subjectid) {
        this.subjectid = subjectid;
    }

    public String getCommentator() {
        return commentator;
    }

    public void setCommentator(String commentator) {
        this.commentator = commentator;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getContend() {
        return contend;
    }

    public void setContend(String contend) {
        this.contend = contend;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

}
