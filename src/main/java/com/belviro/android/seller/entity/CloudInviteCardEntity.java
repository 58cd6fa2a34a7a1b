/*
 * Wrapper whose resInfo holds a ResInfoBean with two counts, next to the fields inherited from
 * MallBaseData.
 */
package com.belviro.android.seller.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class CloudInviteCardEntity extends MallBaseData {

    private ResInfoBean resInfo;

    public ResInfoBean getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfoBean resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * A static nested class, so it can be created without an outer instance. Both counts default
     * to 0 when never set.
     */
    public static class ResInfoBean {
        private int cardCount;
        private int memCount;

        public int getCardCount() {
            return cardCount;
        }

        public void setCardCount(int cardCount) {
            this.cardCount = cardCount;
        }

        public int getMemCount() {
            return memCount;
        }

        public void setMemCount(int memCount) {
            this.memCount = memCount;
        }
    }
}
