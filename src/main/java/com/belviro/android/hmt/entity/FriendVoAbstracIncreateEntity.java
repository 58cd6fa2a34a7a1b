/*
 * Response object extending TradeBase whose resInfo holds a FriendVoIncreateEntity with the
 * IncrementUpdate friend and friend-group lists.
 */
package com.belviro.android.hmt.entity;

import com.belviro.android.tradecircle.entity.TradeBase;

public class FriendVoAbstracIncreateEntity extends TradeBase{

    private FriendVoIncreateEntity resInfo;

    public FriendVoIncreateEntity getResInfo() {
        return resInfo;
    }

    public void setResInfo(FriendVoIncreateEntity resInfo) {
        this.resInfo = resInfo;
    }
}
