/*
 * Maps one page of the log list reply: resInfo wraps listRecorder, and each item adds an author
 * (crtUser) to the log body fields it inherits from LogRecorderBean.
 */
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

        /**
         * Stays null unless the reply set it, so check it before iterating.
         */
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
        public static class ListRecorderBean extends LogRecorderBean {
            /**
             * The author type is the empty subclass CrtUserBean, so it carries exactly the fields
             * of LogCrtUserBean.
             */
            private CrtUserBean crtUser;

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
        public static class CrtUserBean extends LogCrtUserBean {
        }
    }
}
