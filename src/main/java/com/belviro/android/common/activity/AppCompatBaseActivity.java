/*
 * Abstract AppCompat activity base that hides the action bar, registers itself with
 * NewApplication.instance from onCreate until onDestroy, and implements the JsonInterface
 * callbacks as empty hooks. Results that carry a request code are forwarded to DealData, and
 * errors that carry one go to both connectFailed overloads, so subclasses override only those
 * hooks. A Back press while the progress dialog shows closes the dialog instead of the activity,
 * and every pause releases all JCVideoPlayer videos.
 */
package com.belviro.android.common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.entity.JsonReturnEntity;
import com.belviro.android.hmt.tool.SFProgrssDialog;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;

import org.xutils.common.Callback;

/**
 * Activity的基类，基本函数操作封装类
 */
public abstract class AppCompatBaseActivity extends AppCompatActivity implements JsonInterface, View.OnClickListener {
    /**
     * 请求网络成功数据状态码
     */
    protected static final String SUCESS = "SUCESS";
    /**
     * 请求网络失败数据状态码
     */
    protected static final String ERROR = "ERROR";
    /**
     * 当前用户未登录状态码
     */
    private static final String NO_LOGIN = "NO_LOGIN";
    public Dialog loadingDilog;
    public SFProgrssDialog sfProgrssDialog;

    public static Activity getSelf() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar returns null when the theme has no action bar, so the guard avoids a
        // NullPointerException.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Paired with removeActivity in onDestroy, so the activity stays registered for its whole
        // lifetime; NewApplication.instance must already be set or this throws.
        NewApplication.instance.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NewApplication.instance.removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool;
        // Back with a visible dialog only hides it and drops the reference, skipping the default
        // handling so the activity stays open; every other key goes to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && sfProgrssDialog != null && sfProgrssDialog.isShowing()) {
            sfProgrssDialog.hideCustomProgressDialog();
            sfProgrssDialog = null;
            bool = false;
        } else {
            bool = super.onKeyDown(keyCode, event);
        }
        return bool;
    }

    /**
     * 判断当前用户是否已经登录过
     *
     * @return true 已经登录 false 未登录
     */
    protected boolean isLogin(Object t) {
        // Throws ClassCastException unless t is a JsonReturnEntity; returns false only when result
        // is ERROR and errorInfo is NO_LOGIN, so for example ERROR with any other errorInfo still
        // counts as logged in.
        JsonReturnEntity json = (JsonReturnEntity) t;
        return !(ERROR.equals(json.getResult())
                && NO_LOGIN.equals(json.getErrorInfo()));
    }

    @Override
    public void onReceiveMsg(Object t) {
        // 当不需要记录返回码时实现
    }

    @Override
    public void onReceiveMsg(Object t, int requestWhat) {
        DealData(t, requestWhat);
    }

    protected void DealData(Object t, int requestWhat) {
        // 当需要记录返回码时实现
    }


    @Override
    protected void onPause() {
        // Stops any playing video before the activity leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
        super.onPause();
    }

    @Override
    public void onReceiveMsg(List<? extends Object> list) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> list, int requestWhat) {

    }

    @Override
    public void onError(Throwable ex) {
        // 当不需要记录返回码时实现
    }

    protected void connectFailed() {

    }

    protected void connectFailed(Throwable ex, int requestWhat) {

    }

    @Override
    public void onError(Throwable ex, int requestWhat) {
        // The no-argument hook runs first, then the one with details, so a subclass may override
        // either.
        connectFailed();
        connectFailed(ex, requestWhat);
    }


    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {


    }

    @Override
    public void onClick(View v) {

    }

}
