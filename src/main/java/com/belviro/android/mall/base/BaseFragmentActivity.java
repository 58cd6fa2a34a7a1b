/*
 * Gives subclass activities empty bodies for every JsonInterface callback, so each overrides only
 * the ones it uses, and adds a helper that hides the soft keyboard.
 */
package com.belviro.android.mall.base;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.belviro.android.common.Interface.JsonInterface;

import java.util.List;

import org.xutils.common.Callback;

public class BaseFragmentActivity extends FragmentActivity implements JsonInterface {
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

    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
        // The whole mode value is compared, so a mode that adds adjust flags to the hidden state
        // does not match and the hide request is still sent.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // A focused view is needed for its window token; with no focus nothing is hidden.
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
