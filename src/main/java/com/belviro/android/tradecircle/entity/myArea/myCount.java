/*
 * Plain holder of two follow counts. Both are boxed Integers, so either stays null until set, and
 * unboxing an unset one throws NullPointerException.
 */
package com.belviro.android.tradecircle.entity.myArea;

public class myCount {

    private Integer beFollowcount;
    private Integer myFollowcount;

    public Integer getBeFollowcount() {
        return beFollowcount;
    }

    public void setBeFollowcount(Integer beFollowcount) {
        this.beFollowcount = beFollowcount;
    }

    public Integer getMyFollowcount() {
        return myFollowcount;
    }

    public void setMyFollowcount(Integer myFollowcount) {
        this.myFollowcount = myFollowcount;
    }
}
