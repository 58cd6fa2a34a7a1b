/*
 * Adds to BaseResultBeanObj's state and stateInfo a resInfo holding one phoneNum string; read it
 * through getResInfo().getPhoneNum() after checking resInfo for null.
 */
package com.belviro.android.data.bean.hmt;

import com.belviro.android.data.bean.BaseResultBeanObj;

/**
 * The reply that gives the phone number bound to the account.
 */
public class PhoneNumBean extends BaseResultBeanObj {

    private ResInfoBean resInfo;

    public ResInfoBean getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfoBean resInfo) {
        this.resInfo = resInfo;
    }

    public static class ResInfoBean {

        private String phoneNum;

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }
    }
}
