/*
 * Connects the activity's fields to views in its layout and routes taps on two of them to the
 * activity's onClick. The constructor finds each view by id under the given root, casts it to the
 * field's type and assigns it; a required view that is missing makes the lookup fail with the
 * quoted field description. unbind reverses this once, nulling the fields and detaching both
 * listeners.
 */
package com.belviro.android.hmt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;
import com.belviro.android.common.view.MyTitleBar;
import com.belviro.android.hmt.view.PayPwdEditText;

public class PayPassWordSetActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind nulls it, which makes a second unbind call fail.
   */
  private PayPassWordSetActivity target;

  /**
   * Kept so unbind can detach the listener after the activity's own field has been nulled.
   */
  private View btnSetPassView;

  private View llPassForgetView;

  @UiThread
  public PayPassWordSetActivity_ViewBinding(PayPassWordSetActivity target) {
    // Uses the window's decor view as the root, so the lookups see the whole layout; it must run
    // after setContentView, as it does in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayPassWordSetActivity_ViewBinding(final PayPassWordSetActivity target, View source) {
    this.target = target;

    View view;
    target.ppePwd = Utils.findRequiredViewAsType(source, R.id.ppe_pwd, "field 'ppePwd'", PayPwdEditText.class);
    // The description string names both the field and the onClick method and is only used in the
    // error for a missing view.
    view = Utils.findRequiredView(source, R.id.btn_set_pass, "field 'btnSetPass' and method 'onClick'");
    target.btnSetPass = Utils.castView(view, R.id.btn_set_pass, "field 'btnSetPass'", Button.class);
    btnSetPassView = view;
    // The debounced listener forwards the tap to onClick, where the view id selects the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.myTitleBar = Utils.findRequiredViewAsType(source, R.id.my_titleBar, "field 'myTitleBar'", MyTitleBar.class);
    target.tvPayPassHint = Utils.findRequiredViewAsType(source, R.id.tv_pay_pass_hint, "field 'tvPayPassHint'", TextView.class);
    target.lrNoBindView = Utils.findRequiredViewAsType(source, R.id.lr_no_bind, "field 'lrNoBindView'", RelativeLayout.class);
    target.tvHintPass = Utils.findRequiredViewAsType(source, R.id.tv_hint_pass, "field 'tvHintPass'", TextView.class);
    target.llPassNotSame = Utils.findRequiredViewAsType(source, R.id.ll_pass_not_same, "field 'llPassNotSame'", LinearLayout.class);
    target.lrSetPass = Utils.findRequiredViewAsType(source, R.id.lr_set_pass, "field 'lrSetPass'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_pass_forget, "field 'llPassForget' and method 'onClick'");
    target.llPassForget = Utils.castView(view, R.id.ll_pass_forget, "field 'llPassForget'", LinearLayout.class);
    llPassForgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PayPassWordSetActivity target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ppePwd = null;
    target.btnSetPass = null;
    target.myTitleBar = null;
    target.tvPayPassHint = null;
    target.lrNoBindView = null;
    target.tvHintPass = null;
    target.llPassNotSame = null;
    target.lrSetPass = null;
    target.llPassForget = null;

    // Listeners are removed through the saved view references because the activity's fields were
    // just nulled.
    btnSetPassView.setOnClickListener(null);
    btnSetPassView = null;
    llPassForgetView.setOnClickListener(null);
    llPassForgetView = null;
  }
}
