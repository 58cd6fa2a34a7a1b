package com.belviro.android.oa.entity;

import com.belviro.android.mall.entity.MallBaseData;

import java.util.List;

/**
 * recorder/listRecorder.do 的返回：一页日志。
 */
public class LogListEntity extends MallBaseData {

    private ResInfoBean resInfo;

    public ResInfoBean getResInfo() {
        return resInfo;
    }

    public void setResInfo(ResInfoBean resInfo) {
        this.resInfo = resInfo;
    }

    public static class ResInfoBean {

        private List<ListRecorderBean> listRecorder;

        public List<ListRecorderBean> getListRecorder() {
            return listRecorder;
        }

        public void setListRecorder(List<ListRecorderBean> listRecorder) {
            this.listRecorder = listRecorder;
        }

        /**
         * 列表中的一篇日志。workType 0 日报、1 周报；pubDate 为发布时间(毫秒)。
         */
        public static class ListRecorderBean {
            private int id;
            private int workType;
            private long pubDate;
            private String workFinished;
            private String workUnfinishSummery;
            private String workGoal;
            private String workCoordinate;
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

            public CrtUserBean getCrtUser() {
                return crtUser;
            }

            public void setCrtUser(CrtUserBean crtUser) {
                this.crtUser = crtUser;
            }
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
    }
}
