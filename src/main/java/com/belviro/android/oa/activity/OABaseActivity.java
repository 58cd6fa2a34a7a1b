/*
 * Base activity for the OA screens. onCreate fixes the order initVariables,
 * initView(savedInstanceState), initData, so subclasses create objects before views and views
 * before data. It implements JsonInterface with empty callbacks for subclasses to override. The
 * status-aware onError hides the loading dialog and toasts connection failures and timeouts.
 * Helpers keep the latest loading dialog and popup window in fields so the matching hide methods
 * can dismiss them. The window is dimmed while a popup is open.
 */
package com.belviro.android.oa.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.hmt.tool.SFProgrssDialog;

import org.xutils.common.Callback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;

public abstract class OABaseActivity extends FragmentActivity implements JsonInterface {

    public Dialog loadingDilog;
    private PopupWindow popupWindow;
    protected SFProgrssDialog sfProgrssDialog;
    /**
     * Set to this at the start of onCreate, before the init hooks run, so it is null only before
     * onCreate.
     */
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initVariables();
        initView(savedInstanceState);
        initData();
    }

    public abstract void initVariables();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void initData();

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
           // String.valueOf turns a null message into the text "null" before logging.
           Log.e("onError",String.valueOf(ex.getMessage()));
    }

    @Override
    public void onError(Throwable ex, int status) {
        // The dialog is hidden first, so a failed request never leaves it spinning. Exceptions
        // other than the two checked below produce no toast.
        hindLoadingPop();
        //ConnectException
        if (ex instanceof ConnectException) {
            Toast.makeText(mContext, "连接服务器失败", Toast.LENGTH_SHORT).show();
        }
        //SocketTimeoutException
        if (ex instanceof SocketTimeoutException) {
            Toast.makeText(mContext, "网络连接超时", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    /**
     * 显示自定义loadingDialog
     *
     * @param message
     */
    public void showLoadingPop(String message) {
        // Each call creates a new dialog and overwrites the field. hindLoadingPop only ever
        // dismisses the most recently created one.
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        sfProgrssDialog.showCustomProgrssDialog(message);
    }

    /**
     * 隐藏LoadingDialog
     */
    public void hindLoadingPop() {
        // Does nothing if no dialog was ever created or it is already hidden.
        if (sfProgrssDialog != null && sfProgrssDialog.isShowing()) {
            sfProgrssDialog.dismiss();
        }
    }

    /**
     * 加载自定义pop
     *
     * @param view
     */
    public void showPop(View view, View parentView, int Gravity) {
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        /*---------------自定义View的动画效果-----------------*/
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the activity to 0.6 alpha with FLAG_DIM_BEHIND while the popup is open. The dismiss
        // listener below undoes this by passing 1f.
        backgroundAlpha(0.6f);
        getWindow().setAttributes(params);
        // 添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                getWindow().setAttributes(params);
            }
        });
        // 设置 PopupWindow可获得焦点
        popupWindow.setFocusable(true);
        popupWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shown relative to parentView's window at the given gravity, with zero x and y offsets.
        popupWindow.showAtLocation(parentView, Gravity, 0, 0);
    }

    /**
     * 背景变暗
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // An exact comparison: only 1 clears the dim flag, and any other value, such as 0.6f, sets
        // it.
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        this.getWindow().setAttributes(lp);
    }

    /**
     * Dismissing the popup also fires its dismiss listener, which restores full alpha.
     */
    public void hindPopView() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }
}
