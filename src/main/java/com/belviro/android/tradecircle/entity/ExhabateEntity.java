/*
 * Exhibit record that adds a status, a cover flag and a join time to ExhibitionExhibit.
 * EditExhibitsActivity receives it through getSerializableExtra and reads its id, name,
 * description and primary picture.
 */
package com.belviro.android.tradecircle.entity;

import com.belviro.android.tradecircle.entity.myArea.ExhibitionExhibit;

public class ExhabateEntity extends ExhibitionExhibit {
    /**
     * status and joinTime are boxed, so they are null when not set, while cover defaults to false.
     */
    private Integer status;
    private boolean cover;
    private Long joinTime;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public boolean isCover() {
        return cover;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }

    public Long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(Long joinTime) {
        this.joinTime = joinTime;
    }

}
