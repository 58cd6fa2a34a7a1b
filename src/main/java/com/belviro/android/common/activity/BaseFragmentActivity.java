/*
 * FragmentActivity base that implements JsonInterface with empty callbacks: results with a request
 * code go to dealData and errors with a request code to connetFailed, the hooks subclasses
 * override. Unlike the other activity bases it neither registers with the application nor manages
 * a progress dialog.
 */
package com.belviro.android.common.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.belviro.android.common.Interface.JsonInterface;

import java.util.List;

import org.xutils.common.Callback;

public class BaseFragmentActivity extends FragmentActivity implements JsonInterface, View.OnClickListener {
    public Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onReceiveMsg(Object t) {

    }

    @Override
    public void onReceiveMsg(Object t, int requestWhat) {
        dealData(t, requestWhat);
    }

    protected void dealData(Object t, int requestWhat) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> list) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> list, int requestWhat) {

    }

    @Override
    public void onError(Throwable ex) {

    }

    @Override
    public void onError(Throwable ex, int requestWhat) {
        // The Throwable and request code are dropped here, so subclasses learn only that a request
        // failed.
        connetFailed();
    }

    protected void connetFailed() {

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
