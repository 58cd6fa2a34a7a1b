/*
 * Binds the amount input, finish button and back icon of SetPayQcMoneyActivity, and routes clicks
 * on the button and the icon to the activity's onClick(View). The two clickable views are also
 * kept in this object's own fields, so unbind can detach their listeners after it has nulled the
 * activity's fields. All lookups are required, so a layout that lacks any of the three ids fails
 * at construction.
 */
package com.belviro.android.hmt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class SetPayQcMoneyActivity_ViewBinding implements Unbinder {
  private SetPayQcMoneyActivity target;

  /**
   * Set in the constructor and read only by unbind, which clears each listener and then the field.
   */
  private View ivBackView;
  private View btnFinishView;

  @UiThread
  public SetPayQcMoneyActivity_ViewBinding(SetPayQcMoneyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetPayQcMoneyActivity_ViewBinding(final SetPayQcMoneyActivity target, View source) {
    this.target = target;

    View view;
    target.etQcMoney = Utils.findRequiredViewAsType(source, R.id.et_qc_money, "field 'etQcMoney'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btnFinish' and method 'onClick'");
    target.btnFinish = Utils.castView(view, R.id.btn_finish, "field 'btnFinish'", Button.class);
    btnFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both listeners call the same handler with the clicked view, so the handler must branch
        // on the view id to tell finish from back.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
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
    SetPayQcMoneyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etQcMoney = null;
    target.btnFinish = null;
    target.ivBack = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btnFinishView.setOnClickListener(null);
    btnFinishView = null;
  }
}
