/*
 * Opens a circle's detail screen after checking access. goCircleDetail posts a lookup for the
 * circle and shows a loading dialog. The reply arrives in onReceiveMsg(Object, int) and is checked
 * against the circle's visit type and the user's role before CircleDetailActivity starts, and
 * onFinished closes the dialog. Replies are matched on the GETCIRCLEINFO code, so only the lookup
 * reply is acted on.
 */
package com.belviro.android.tradecircle.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.activity.CircleDetailActivity;
import com.belviro.android.tradecircle.entity.circle.CircleMemRole;
import com.belviro.android.tradecircle.entity.circle.ManageCircleEntity;
import com.belviro.android.tradecircle.entity.myArea.CircleVo;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 进入圈子详情
 */
public class GoInsideCIrcleUtils implements JsonInterface {


    private Context context;


    //圈子的展示状态
    private static int GETCIRCLES = 0;
    private static int TOPIC_REFRESH = 1;
    private static int TOPIC_LOAD = 2;


    /**
     * This status code is tagged onto the lookup request and matched in onReceiveMsg.
     */
    private static int GETCIRCLEINFO = 3;

    private int refreshState = START;
    public static final int LOADING = 0;
    public static final int START = 1;
    private Dialog dialog;

    public  GoInsideCIrcleUtils(Context context){
        this.context=context;
    }


    /**
     * 跳入圈子内部
     * @param circleId
     */
    public void goCircleDetail(int circleId){
        String url = MyApplication.EXHIBATION_HOST + "/phone/circle/getSingle.do";
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("wd", "xUtils");
        // circleId is sent to the single-circle lookup as a string body parameter.
        requestParams.addBodyParameter("circleId", circleId+"");
        PostEntity postEntity = new PostEntity(this, GETCIRCLEINFO, ManageCircleEntity.class, requestParams);
        HttpUtils.getInstance().postEntity(postEntity);
        // The dialog reference is kept in a field so onFinished can close it when the request
        // ends.
        dialog = LoadingDialogUtils.createLoadingDialog(context, "");

    }



    @Override
    public void onReceiveMsg(Object t) {

    }

    @Override
    public void onReceiveMsg(Object t, int what) {
        if (what == GETCIRCLEINFO) {
           //获取圈子信息
            ManageCircleEntity manageCircleEntity = (ManageCircleEntity) t;
            // State 0 is success, and any other state shows the server's stateInfo. A success
            // without resInfo does nothing.
            if (manageCircleEntity.getState() == 0) {
                ManageCircleEntity.ResInfo resInfo = manageCircleEntity.getResInfo();
                if (resInfo != null) {
                    CircleVo circleVo = resInfo.getCircleVo();
                    String userRole = resInfo.getSelfRole();
                    String visittype = circleVo.getVisittype();
                    // Only circles with visit type "MEMBER" are restricted. The user must be
                    // logged in and must either hold the MASTER role or have joined. Each failed
                    // check shows a toast and returns without opening the screen, while other
                    // visit types open for everyone.
                    if ("MEMBER".equals(visittype)) {
                        if (!MyApplication.instance.isLogin) {
                            ToastTools.show(context,  "请先登录");
                            return;
                        }
                        if (!CircleMemRole.MASTER.equals(userRole) && !circleVo.isIfJoin()) {
                            ToastTools.show(context,  "私密圈子");
                            return;
                        }
                    }

                    // The circle object and the role string are passed as extras named "circleVo"
                    // and "userRole" for the detail screen.
                    Intent intent = new Intent(context, CircleDetailActivity.class);
                    intent.putExtra("circleVo", resInfo.getCircleVo());
                    intent.putExtra("userRole", userRole);
                    context.startActivity(intent);

                }
            } else {
                ToastTools.show(context,  manageCircleEntity.getStateInfo());
            }
        }
    }

    @Override
    public void onReceiveMsg(List<?> list) {

    }

    @Override
    public void onReceiveMsg(List<?> list, int what) {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onError(Throwable e, int what) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {
        // Closes the loading dialog that goCircleDetail opened.
        LoadingDialogUtils.closeDialog(dialog);
    }
}
