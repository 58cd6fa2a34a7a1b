/*
 * Extends CircleSubject with display data for one subject: circle name, like and comment counts,
 * the like and collect flags, a subjectId and the author as a User. Counts read 0 and flags false
 * until set.
 */
package com.belviro.android.tradecircle.entity.myArea;

public class CircleSubjectVo extends CircleSubject {
    private String circleName;
    private int likeCount;
    private int commentCount;
    private boolean like;
    private boolean collect;
    /**
     * A separate field from the inherited id; nothing here keeps the two equal, so setting one
     * leaves the other unchanged.
     */
    private Integer subjectId;
    private User user;

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public Integer getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Integer subjectId) {
        this.subjectId = subjectId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
