/*
 * Describes the log detail response: resInfo holds a recorder, which adds attachments, author,
 * attached member logs and receivers to the shared LogRecorderBean fields. Both list getters
 * return an empty list instead of null, so callers can iterate without checks. The author types
 * nest as subclasses of LogCrtUserBean, so list and detail models share the same author fields.
 */
package com.belviro.android.oa.entity;

import com.belviro.android.mall.entity.MallBaseData;

import java.util.List;

/**
 * recorder/findRecorder.do 与 findRecorderByCommentId.do 的返回：一篇日志的详情。
 */
public class LogDetailEntity extends MallBaseData {

    private ResInfoBean resInfo;

    public ResInfoBean getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfoBean resInfo) {
        this.resInfo = resInfo;
    }

    public static class ResInfoBean {

        /**
         * Null when the response has no recorder; check it before reading the detail.
         */
        private RecorderBean recorder;

        public RecorderBean getRecorder() {
            return recorder;
        }

        public void setRecorder(RecorderBean recorder) {
            this.recorder = recorder;
        }

        /**
         * 日志详情。workAttached 为链接 "名称::地址;" 的拼接；listTeamWorkBean 为附带的成员日志，
         * listReceiverUsers 为接收人。
         */
        public static class RecorderBean extends LogRecorderBean {
            private String workAttached;
            /**
             * May be null; unlike the list getters below, this getter substitutes no default.
             */
            private CrtUserBean crtUser;
            private List<ListTeamWorkBeanBean> listTeamWorkBean;
            private List<ListReceiverUsersBean> listReceiverUsers;

            public String getWorkAttached() {
                return workAttached;
            }

            public void setWorkAttached(String workAttached) {
                this.workAttached = workAttached;
            }

            public CrtUserBean getCrtUser() {
                return crtUser;
            }

            public void setCrtUser(CrtUserBean crtUser) {
                this.crtUser = crtUser;
            }

            /**
             * 没有附带成员日志时为空列表
             */
            public List<ListTeamWorkBeanBean> getListTeamWorkBean() {
                // The substitute list is new on every call and is not stored, so adding to it
                // changes nothing in the bean; use the setter to attach entries.
                return listTeamWorkBean == null ? new java.util.ArrayList<ListTeamWorkBeanBean>() : listTeamWorkBean;
            }

            public void setListTeamWorkBean(List<ListTeamWorkBeanBean> listTeamWorkBean) {
                this.listTeamWorkBean = listTeamWorkBean;
            }

            /**
             * 没有接收人时为空列表
             */
            public List<ListReceiverUsersBean> getListReceiverUsers() {
                // Same rule as above: a new empty list on each call while the field is unset,
                // never kept.
                return listReceiverUsers == null ? new java.util.ArrayList<ListReceiverUsersBean>() : listReceiverUsers;
            }

            public void setListReceiverUsers(List<ListReceiverUsersBean> listReceiverUsers) {
                this.listReceiverUsers = listReceiverUsers;
            }

            /**
             * 日志作者
             */
            public static class CrtUserBean extends LogCrtUserBean {
            }

            /**
             * 附带的一篇成员日志
             */
            public static class ListTeamWorkBeanBean {
                private int id;
                /**
                 * The list adapters here show workType 1 as weekly and any other value as daily.
                 */
                private int workType;
                /**
                 * May be null; only the list getters on RecorderBean guard against null.
                 */
                private CrtUserBean crtUser;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getWorkType() {
                    return workType;
                }

                public void setWorkType(int workType) {
                    this.workType = workType;
                }

                public CrtUserBean getCrtUser() {
                    return crtUser;
                }

                public void setCrtUser(CrtUserBean crtUser) {
                    this.crtUser = crtUser;
                }
            }

            /**
             * 一个接收人
             */
            public static class ListReceiverUsersBean {
                /**
                 * A primitive id, so it reads 0 when never set.
                 */
                private int id;
                private String username;
                private String realname;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getUsername() {
                    return username;
                }

                public void setUsername(String username) {
                    this.username = username;
                }

                public String getRealname() {
                    return realname;
                }

                public void setRealname(String realname) {
                    this.realname = realname;
                }
            }
        }
    }
}
