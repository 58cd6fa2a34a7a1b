/*
 * Holds the full request addresses used by the app's HTTP calls, each joined once at class load
 * from a host constant in the application class and a fixed path. The hosts are read when this
 * class first loads, so later changes to them do not reach these strings.
 */
package com.belviro.android.common.network;

import com.belviro.android.common.activity.MyApplication;

public class UrlConstants {
    public static final String SYSTEM_NOTICE = MyApplication.HMT_HOST + "/system_notice/get.do";
    public static final String YUNJI_INFO = MyApplication.IM_ADMIN_HOST + "/phone/gather/get.do";
    public static final String WORK_NOTICE = MyApplication.HMT_HOST + "/work_notice/get.do";
    //工作手册点击评论将其置为已读
    public static final String WORK_NOTICE_ISREAD = MyApplication.HMT_HOST + "/work_notice/read.do";
    //获取审批详情
    public static final String GET_EXAMINEINFO = MyApplication.OA_HOST + "/getApplication.do";
    //报备审核评论
    public static final String GET_COMMENT = MyApplication.OA_HOST + "/recorder/getComments.do";
    public static final String SEND_COMMENT = MyApplication.OA_HOST + "/recorder/saveComment.do";
    public static final String CALCTIME = MyApplication.OA_HOST + "/getOverTimeTimeLength.do";
    /**
     * 报警消息列表URL
     */
    public static final String MSGLISTURL = MyApplication.EZ_API_HOST + "/api/lapp/alarm/list";
}
