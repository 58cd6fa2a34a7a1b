/*
 * Wraps a MallBaseData response around one nested ResInfo holding a double timeLength, which reads
 * 0.0 when never set.
 */
package com.belviro.android.oa.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class TimeEntity extends MallBaseData {

    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing TimeEntity.
     */
    public class ResInfo{
        private double timeLength;

        public double getTimeLength() {
            return timeLength;
        }

        public void setTimeLength(double timeLength) {
            this.timeLength = timeLength;
        }
    }
}
