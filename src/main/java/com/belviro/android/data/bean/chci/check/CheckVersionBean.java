/*
 * Holds the id and the rejected page's UUID and main class, plus constants for apply types and
 * check states.
 */
package com.belviro.android.data.bean.chci.check;

/**
 * 申请类型 の 依据
 */
public class CheckVersionBean {

    /**
     * Static fields are never part of an instance's serialized state, so transient adds nothing
     * here.
     */
    public static final transient int chci_un = 0;
    public static final transient int chci_com = 1;
    public static final transient int chci_maker = 2;
    /**
     * Check states are single-letter strings; compare them with equals, not ==.
     */
    public static final transient String chci_check_success = "T";
    public static final transient String chci_check_refused = "W";
    public static final transient String chci_check_ing = "S";

    /**
     * chci	关键用户ID	number
     * pageUuid	驳回页面的UUID
     * wszl	驳回页面的主类
     */
    private int chci;
    private String pageUuid;
    private String wszl;


    public int getChci() {
        return chci;
    }

    public void setChci(int chci) {
        this.chci = chci;
    }

    public String getPageUuid() {
        return pageUuid;
    }

    public void setPageUuid(String pageUuid) {
        this.pageUuid = pageUuid;
    }

    public String getWszl() {
        return wszl;
    }

    public void setWszl(String wszl) {
        this.wszl = wszl;
    }
}
