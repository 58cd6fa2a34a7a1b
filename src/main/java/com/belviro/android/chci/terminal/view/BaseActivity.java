/*
 * Base screen that runs a fixed setup in onCreate: it hides the action bar, sets the subclass
 * layout, registers with the application's activity list, binds views and, when asked, joins
 * EventBus before calling initViews and then initDatas. onDestroy undoes the registrations and
 * dismisses any progress dialog still showing. Most network callbacks from JsonInterface are empty
 * hooks. The request-code callbacks are routed to DealData and connectFailed for subclasses to
 * override. The progress dialog is created lazily by showLoadingPop and cleared by the back key
 * and by onDestroy.
 */
package com.belviro.android.chci.terminal.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.entity.JsonReturnEntity;
import com.belviro.android.hmt.tool.SFProgrssDialog;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends SupportActivity implements JsonInterface,View.OnClickListener {

    public Dialog loadingDilog;
    /**
     * Matched together with ERROR in isLogin to detect a logged-out response.
     */
    private final static String NO_LOGIN="NO_LOGIN";
    protected final static String SUCESS = "SUCESS";
    protected final static String ERROR = "ERROR";

    //Progress提示框，可用于提示框提示
    public SFProgrssDialog sfProgrssDialog;
    public static Activity getSelf() {
        return null;
    }



    /**
     * setContentView must run before ButterKnife.bind so the bound views exist, and both run
     * before initViews and initDatas so subclasses can use those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(getLayoutId());
        NewApplication.instance.addActivity(this);
        ButterKnife.bind(this);
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        initViews();
        initDatas();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NewApplication.instance.removeActivity(this);
        // Unregistering uses the same check as registering, so an override of useEventBus should
        // return a constant value.
        if(useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        //使未关闭的请求框消失
        if (sfProgrssDialog != null) {
            hindLoadingPop();
            sfProgrssDialog = null;
        }
    }

    public boolean useEventBus() {
        return false;
    }
    public abstract int getLayoutId();
    protected abstract void initViews();
    protected abstract void initDatas();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //在关闭某些无法取消的请求框时，点击退出键可以将其取消
        if (keyCode == KeyEvent.KEYCODE_BACK && sfProgrssDialog != null && sfProgrssDialog.isShowing()) {
            sfProgrssDialog.hideCustomProgressDialog();
            sfProgrssDialog = null;
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The result must be a JsonReturnEntity or the cast throws. This returns false only for ERROR
     * with NO_LOGIN; ERROR with any other info still counts as logged in.
     */
    protected boolean isLogin(Object result){
        JsonReturnEntity entity = (JsonReturnEntity) result;
        if(ERROR.equals(entity.getResult()) && NO_LOGIN.equals(entity.getErrorInfo())){
            return false;
        }else{
            return true;
        }
    }


    //模板方法，子类可以不实现
    @Override
    public void onReceiveMsg(List<? extends Object> data) {

    }

    @Override
    public void onReceiveMsg(Object data) {

    }

    //带状态码
    @Override
    public void onReceiveMsg(Object data, int reqCode) {
        // Forwarded so subclasses override DealData instead of the interface method.
        DealData(data,reqCode);
    }

    protected void DealData(Object data, int reqCode)
    {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> data, int reqCode) {

    }



    @Override
    public void onError(Throwable ex) {

    }

    protected void connectFailed() {

    }
    protected void connectFailed(Throwable throwable, int reqCode) {

    }

    @Override
    public void onError(Throwable throwable, int reqCode) {
        // Both failure hooks run, the no-argument one first.
        connectFailed();
        connectFailed(throwable,reqCode);
    }

    @Override
    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }


    //点击事件的回调
    @Override
    public void onClick(View view) {

    }



    /**
     * The dialog is built once and reused; while it is showing, a second call with new text
     * changes nothing.
     */
    public void showLoadingPop(String loadingDesc) {

        if(sfProgrssDialog==null) {
            sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        }
        if(!sfProgrssDialog.isShowing())
            sfProgrssDialog.showCustomProgrssDialog(loadingDesc);
    }
    /**
     * Dismisses without clearing the field, so showLoadingPop can reuse the same dialog.
     */
    public void hindLoadingPop() {
        if(sfProgrssDialog!=null && sfProgrssDialog.isShowing())
            sfProgrssDialog.dismiss();
    }

    //设置阴影
    public void setWindowBackground(PopupWindow popupWindow, Activity activity) {
        // Dims the given activity to alpha 0.8 while the popup is open; the dismiss listener
        // restores alpha 1, but the dim flag stays added. Any earlier dismiss listener on the
        // popup is replaced.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.8f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
    }


}
