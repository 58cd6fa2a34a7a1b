/*
 * Serializable bean for one subject posted in a circle: ids, a title, the contend text, the
 * author's username, creation time, an image list and a status. Values are stored exactly as
 * passed, with no checks.
 */
package com.belviro.android.tradecircle.entity.myArea;

import java.io.Serializable;
import java.util.List;

public class CircleSubject implements Serializable {
    private Integer id;
    private Integer circleid;
    private String title;
    private String contend;
    private String username;
    private String createtime;
    /**
     * The setter keeps the caller's list reference rather than a copy, so later changes to that
     * list show through getImages; null until set.
     */
    private List<String> images;
    /**
     * Integer, so an unset status is null rather than 0.
     */
    private Integer status;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCircleid() {
        return circleid;
    }

    public void setCircleid(Integer circleid) {
        this.circleid = circleid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContend() {
        return contend;
    }

    public void setContend(String contend) {
        this.contend = contend;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
