/*
 * Carries a sort request for a news list, pairing an order code with a list-type code taken from
 * the constants below.
 */
package com.belviro.android.data.event;

/**
 * Des 资讯类条目排序事件
 */
public class EBNewsMsgEvent {

    public static class NewsOrderChange {
        /**
         * Order codes are not declared in numeric order: praise is 1, read is 2 and time is 3, and
         * no order constant is 0.
         */
        public static final int ORDER_TYPE_TIME = 3;      //时间排序
        public static final int ORDER_TYPE_PRAISE = 1;    //点赞排序
        public static final int ORDER_TYPE_READ = 2;      //阅读量排序

        /**
         * List-type codes 0 to 7 are each distinct; TYPE_PARADISE (2) has no label.
         */
        public static final int TYPE_HEAD_LINE = 0;       //头条
        public static final int TYPE_HOT_NEWS = 1;        //热点
        public static final int TYPE_FASCINATING = 4;     //精彩
        public static final int TYPE_CPPC = 3;            //天堂汇闻
        public static final int TYPE_HM_FOCUSING = 5;     //关注
        public static final int TYPE_PARADISE = 2;
        public static final int TYPE_LOCAL_NEWS = 6;      //本地
        public static final int TYPE_CLOUD_TERMINAL = 7;  //云终端

        /**
         * Both default to 0, so the one-argument constructor leaves fragmentType equal to
         * TYPE_HEAD_LINE.
         */
        public int orderType = 0;
        public int fragmentType = 0;

        public NewsOrderChange(int orderType) {
            this.orderType = orderType;
        }

        public NewsOrderChange(int orderType, int fragmentType) {
            this.orderType = orderType;
            this.fragmentType = fragmentType;
        }
    }
}
