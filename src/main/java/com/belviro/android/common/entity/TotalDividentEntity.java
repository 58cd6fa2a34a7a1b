/*
 * Reply whose ResInfo carries one double, userFee, on top of the fields inherited from
 * MallBaseData.
 */
package com.belviro.android.common.entity;

import com.belviro.android.mall.entity.MallBaseData;

public class TotalDividentEntity extends MallBaseData{

    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * Not static, so creating a ResInfo needs an enclosing TotalDividentEntity.
     */
    public class ResInfo{
        private double userFee;//总计待分红数

        public  double getUserFee() {
            return userFee;
        }

        public void setUserFee(double userFee) {
            this.userFee = userFee;
        }
    }


}
