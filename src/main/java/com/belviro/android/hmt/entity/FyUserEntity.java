/*
 * Response object extending MallBaseData and Serializable. Its ResInfo holds a FyUserDetail in
 * chciUser, an int attented and a MessageQBean carrying a picture and an infoTitle.
 */
package com.belviro.android.hmt.entity;

import com.belviro.android.mall.entity.MallBaseData;

import java.io.Serializable;

public class FyUserEntity extends MallBaseData implements Serializable {

    private ResInfo resInfo;

    public ResInfo getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfo resInfo) {
        this.resInfo = resInfo;
    }

    /**
     * A non-static inner class keeps a hidden reference to its enclosing FyUserEntity, so Java
     * serialization of a ResInfo also writes that outer object; this is why the outer class must
     * be Serializable too.
     */
    public class ResInfo implements Serializable {
        private FyUserDetail chciUser;
        /**
         * Primitive int, so a value that is absent reads as 0.
         */
        private int attented;
        private FyUserEntity.MessageQBean messageQBean;

        public int getAttented() {
            return attented;
        }

        public void setAttented(int attented) {
            this.attented = attented;
        }

        public FyUserDetail getChciUser() {
            return chciUser;
        }

        public void setChciUser(FyUserDetail chciUser) {
            this.chciUser = chciUser;
        }

        public FyUserEntity.MessageQBean getMessageQBean() {
            return messageQBean;
        }

        public void setMessageQBean(FyUserEntity.MessageQBean messageQBean) {
            this.messageQBean = messageQBean;
        }
    }

    /**
     * The same inner-class rule applies here: a MessageQBean can only be created with an enclosing
     * FyUserEntity instance.
     */
    public class MessageQBean implements Serializable{
        private String picture;
        private String infoTitle;

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getInfoTitle() {
            return infoTitle;
        }

        public void setInfoTitle(String infoTitle) {
            this.infoTitle = infoTitle;
        }
    }
}
