/*
 * Extends TradeBase with a ResInfo payload holding a list of MessageCircle items, which is null
 * until setList runs.
 */
package com.belviro.android.tradecircle.entity.circle;

import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.android.tradecircle.entity.myArea.MessageCircle;

import java.util.List;

public class VerifyMessageEntity extends TradeBase {

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    private ResInfo resInfo;

    /**
     * Non-static inner class, so an instance needs an enclosing VerifyMessageEntity, as in
     * entity.new ResInfo().
     */
    public class ResInfo{

        private List<MessageCircle> list;

        public List<MessageCircle> getList() {
            return list;
        }

        public void setList(List<MessageCircle> list) {
            this.list = list;
        }

    }

}
