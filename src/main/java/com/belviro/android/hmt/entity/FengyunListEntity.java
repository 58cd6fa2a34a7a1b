/*
 * Response object extending MallBaseData whose inner ResInfo carries two lists of
 * FengyunUserEntity, myAtds and myAtdLastList. ResInfo is a non-static inner class, so creating
 * one needs an enclosing FengyunListEntity. Both lists stay null until set, with no empty default,
 * and the getters return the stored lists themselves rather than copies.
 */
package com.belviro.android.hmt.entity;

import com.belviro.android.mall.entity.MallBaseData;

import java.util.List;

public class FengyunListEntity extends MallBaseData {

    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    public class ResInfo{
        private List<FengyunUserEntity> myAtds;
        private List<FengyunUserEntity> myAtdLastList;

        public List<FengyunUserEntity> getMyAtds() {
            return myAtds;
        }

        public void setMyAtds(List<FengyunUserEntity> myAtds) {
            this.myAtds = myAtds;
        }

        public List<FengyunUserEntity> getMyAtdLastList() {
            return myAtdLastList;
        }

        public void setMyAtdLastList(List<FengyunUserEntity> myAtdLastList) {
            this.myAtdLastList = myAtdLastList;
        }
    }

}
