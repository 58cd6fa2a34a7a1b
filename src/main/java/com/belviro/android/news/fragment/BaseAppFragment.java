/*
 * Base fragment that turns the lifecycle into two hooks. onCreate stores the host activity in
 * mActivity and then calls initVariable, and onCreateView returns whatever initView builds. It
 * implements every JsonInterface callback as a no-op, so subclasses override only the replies they
 * handle. Lifecycle steps are logged under the tag fglife.
 */
package com.belviro.android.news.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belviro.android.common.Interface.JsonInterface;

import java.util.List;

import org.xutils.common.Callback;

/**
 * Fragment基类
 */
public abstract class BaseAppFragment extends Fragment implements JsonInterface {

    /**
     * Public and set in onCreate, so it is null if read before that step.
     */
    public Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("fglife", "fg_onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initVariable so that overrides of it can already use mActivity; initView
        // runs later, in onCreateView.
        this.mActivity = this.getActivity();
        this.initVariable();
        Log.i("fglife", "fg_onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("fglife", "fg_onCreateView");
        // Every onCreateView call goes through initView; any reuse of an earlier view is up to the
        // subclass.
        return this.initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i("fglife", "fg_onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }


    // 初始化界面
    public abstract View initView();

    // 初始化功能
    public void initVariable() {
    }

    @Override
    public void onReceiveMsg(Object t) {

    }

    @Override
    public void onReceiveMsg(Object t, int status) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> list) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> list, int status) {

    }

    @Override
    public void onError(Throwable ex) {

    }

    @Override
    public void onError(Throwable ex, int status) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
