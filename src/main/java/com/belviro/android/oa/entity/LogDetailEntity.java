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
        public static class RecorderBean {
            private int id;
            private int workType;
            private long pubDate;
            private String workFinished;
            private String workUnfinishSummery;
            private String workGoal;
            private String workCoordinate;
            private String workAttached;
            private CrtUserBean crtUser;
            private List<ListTeamWorkBeanBean> listTeamWorkBean;
            private List<ListReceiverUsersBean> listReceiverUsers;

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

            public long getPubDate() {
                return pubDate;
            }

            public void setPubDate(long pubDate) {
                this.pubDate = pubDate;
            }

            public String getWorkFinished() {
                return workFinished;
            }

            public void setWorkFinished(String workFinished) {
                this.workFinished = workFinished;
            }

            public String getWorkUnfinishSummery() {
                return workUnfinishSummery;
            }

            public void setWorkUnfinishSummery(String workUnfinishSummery) {
                this.workUnfinishSummery = workUnfinishSummery;
            }

            public String getWorkGoal() {
                return workGoal;
            }

            public void setWorkGoal(String workGoal) {
                this.workGoal = workGoal;
            }

            public String getWorkCoordinate() {
                return workCoordinate;
            }

            public void setWorkCoordinate(String workCoordinate) {
                this.workCoordinate = workCoordinate;
            }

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
                return listTeamWorkBean == null ? new java.util.ArrayList<ListTeamWorkBeanBean>() : listTeamWorkBean;
            }

            public void setListTeamWorkBean(List<ListTeamWorkBeanBean> listTeamWorkBean) {
                this.listTeamWorkBean = listTeamWorkBean;
            }

            /**
             * 没有接收人时为空列表
             */
            public List<ListReceiverUsersBean> getListReceiverUsers() {
                return listReceiverUsers == null ? new java.util.ArrayList<ListReceiverUsersBean>() : listReceiverUsers;
            }

            public void setListReceiverUsers(List<ListReceiverUsersBean> listReceiverUsers) {
                this.listReceiverUsers = listReceiverUsers;
            }

            /**
             * 日志作者
             */
            public static class CrtUserBean {
                private int id;
                private String username;
                private String realname;
                private String nickName;
                private String headPic;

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

                public String getNickName() {
                    return nickName;
                }

                public void setNickName(String nickName) {
                    this.nickName = nickName;
                }

                public String getHeadPic() {
                    return headPic;
                }

                public void setHeadPic(String headPic) {
                    this.headPic = headPic;
                }
            }

            /**
             * 附带的一篇成员日志
             */
            public static class ListTeamWorkBeanBean {
                private int id;
                private int workType;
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
