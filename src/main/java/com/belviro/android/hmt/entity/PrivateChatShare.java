/*
 * Describes a shared-link message in a private chat, stored by xUtils in the
 * privateChatShareHistroy table. It keeps the share's title, text, image link, title link, target
 * link and share type. It also keeps a send status, a flag for whether the content came from the
 * network and a network uuid, on top of the PrivateChatEntity columns.
 */
package com.belviro.android.hmt.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "privateChatShareHistroy")
public class PrivateChatShare extends PrivateChatEntity {
    @Column(name = "title")
    private String title;
    @Column(name = "text")
    private String text;
    /**
     * The link fields are plain strings; nothing here checks that they are well-formed URLs.
     */
    @Column(name = "imageurl")
    private String imageurl;
    @Column(name = "titleurl")
    private String titleurl;
    @Column(name = "url")
    private String url;
    /**
     * Share type is a string column, so any value set is stored as given.
     */
    @Column(name = "sharetype")
    private String sharetype;
    @Column(name = "isSendOk")
    private String isSendOk;//状态
    /**
     * Each new instance starts as "NO" until setIsGetNet changes it.
     */
    @Column(name = "isGetNet")
    private String isGetNet ="NO";//是否来自网络
    @Column(name = "netUUid")
    private String netUUid;

    public String getIsSendOk() {
        return isSendOk;
    }

    public void setIsSendOk(String isSendOk) {
        this.isSendOk = isSendOk;
    }

    public String getIsGetNet() {
        return isGetNet;
    }

    public void setIsGetNet(String isGetNet) {
        this.isGetNet = isGetNet;
    }

    public String getSharetype() {
        return sharetype;
    }

    public void setSharetype(String sharetype) {
        this.sharetype = sharetype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getTitleurl() {
        return titleurl;
    }

    public void setTitleurl(String titleurl) {
        this.titleurl = titleurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNetUUid() {
        return netUUid;
    }

    public void setNetUUid(String netUUid) {
        this.netUUid = netUUid;
    }
}
