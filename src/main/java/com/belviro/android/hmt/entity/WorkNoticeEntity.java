/*
 * Wraps a list of WorkNotice items in a nested ResInfo on top of TradeBase fields; readers reach
 * the list through getResInfo().getWorkNotices(), and either step can be null.
 */
package com.belviro.android.hmt.entity;

import com.belviro.android.tradecircle.entity.TradeBase;
import com.belviro.hmt.domain.WorkNotice;

import java.util.List;

public class WorkNoticeEntity extends TradeBase {
    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * Non-static inner class, so each instance is bound to an enclosing WorkNoticeEntity.
     */
    public class ResInfo {
        private List<WorkNotice> workNotices;

        public List<WorkNotice> getWorkNotices() {
            return workNotices;
        }

        public void setWorkNotices(List<WorkNotice> workNotices) {
            this.workNotices = workNotices;
        }
    }

}
