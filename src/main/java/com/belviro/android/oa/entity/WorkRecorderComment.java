/*
 * Holds one comment entry: its own id, an oaId and a workId, the comment text, a Long date value,
 * and a user's picture and real-name strings. Every field is a boxed or reference type, so any of
 * them may be null, and the getters return them without defaults.
 */
package com.belviro.android.oa.entity;

public class WorkRecorderComment{
    private Long id ;
    private Integer oaId;
    private Long workId ;
    private String workComment ;
    private Long workCommentDate;
    private String userHeadPic;
    private String userRealname;

    public String getUserHeadPic() {
        return userHeadPic;
    }

    public void setUserHeadPic(String userHeadPic) {
        this.userHeadPic = userHeadPic;
    }

    public String getUserRealname() {
        return userRealname;
    }

    public void setUserRealname(String userRealname) {
        this.userRealname = userRealname;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getOaId() {
        return oaId;
    }

    public void setOaId(Integer oaId) {
        this.oaId = oaId;
    }

    public Long getWorkId() {
        return workId;
    }

    public void setWorkId(Long workId) {
        this.workId = workId;
    }

    public String getWorkComment() {
        return workComment;
    }

    public void setWorkComment(String workComment) {
        this.workComment = workComment;
    }

    /**
     * Stored as a Long with no unit or format applied here; it is null when unset, so unboxing it
     * straight into a long throws NullPointerException.
     */
    public Long getWorkCommentDate() {
        return workCommentDate;
    }

    public void setWorkCommentDate(Long workCommentDate) {
        this.workCommentDate = workCommentDate;
    }
}
