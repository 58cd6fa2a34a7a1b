/*
 * Base fragment that turns lifecycle calls into overridable hooks: initVariable runs in onCreate
 * after the host activity is cached, initViews supplies the root view, and initData runs once the
 * activity is created. Changes of the user-visible hint become onVisible or onInvisible calls, and
 * onVisible runs lazyLoad by default. From the JsonInterface network callbacks, a single object
 * with a status goes to dealData and an error with a status goes to conneceFailed; the other
 * callbacks only log. A single progress dialog is created on first use and shown or hidden through
 * two helpers.
 */
package com.belviro.android.mall.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.hmt.tool.SFProgrssDialog;

import java.util.List;

import org.xutils.common.Callback;

public abstract class BaseFragment extends Fragment implements JsonInterface, View.OnClickListener {
    /**
     * Status codes for subclasses; nothing in this class reads them or sets netState.
     */
    public static final int NETSTART = 0;
    public static final int NETRELOAD = 1;
    protected boolean isVisible;
    public Activity mActivity;
    public int netState;
    public Dialog loadingDialog;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // super has already stored the argument, so the hint read here matches isVisibleToUser.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {
    }

    protected void lazyLoad() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because showLoadingPop builds its dialog from this activity.
        mActivity = getActivity();
        initVariable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container are not used; the subclass builds and returns the whole root
        // view.
        return initViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    public void initData() {
    }

    public void initVariable() {
    }

    public void getServerData() {
    }

    public abstract View initViews();

    @Override
    public void onReceiveMsg(Object t) {
        Log.e("", "");
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        dealData(t, status);
    }

    protected void dealData(Object t, int status) {
    }

    @Override
    public void onReceiveMsg(List<? extends Object> list) {
        Log.e("", "");
    }

    @Override
    public void onReceiveMsg(List<? extends Object> list, int status) {
        Log.e("", "");
    }

    @Override
    public void onError(Throwable ex) {
        Log.e("", "");
    }

    @Override
    public void onError(Throwable ex, int status) {
        Log.e("", "");
        // Logs, then hands the request's status to conneceFailed so a subclass can tell which
        // request failed.
        conneceFailed(status);
    }

    protected void conneceFailed(int status) {
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        Log.e("", "");
    }

    @Override
    public void onFinished() {
        Log.e("", "");
    }

    @Override
    public void onClick(View v) {

    }

    private SFProgrssDialog sfProgrssDialog;

    /**
     * The dialog is built once and reused. When it is already showing, the call does nothing and
     * msg is not applied.
     */
    public void showLoadingPop(String msg) {
        if (sfProgrssDialog == null) {
            sfProgrssDialog = SFProgrssDialog.createProgrssDialog(mActivity);
        }
        if (!sfProgrssDialog.isShowing()) {
            sfProgrssDialog.showCustomProgrssDialog(msg);
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    public void hindLoadingPop() {
        if (sfProgrssDialog != null && sfProgrssDialog.isShowing()) {
            sfProgrssDialog.dismiss();
        }
    }
}
