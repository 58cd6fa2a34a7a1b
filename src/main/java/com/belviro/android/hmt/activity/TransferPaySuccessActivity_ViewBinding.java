/*
 * Binds nine fields of TransferPaySuccessActivity: the title bar, success icon and text, friend
 * name, amount, the two info rows, the root layout and a finish button. Only the finish button
 * gets a listener, and it calls the activity's no-argument onClick, so the clicked view is not
 * passed on. The button's view is kept here so that unbind can remove that listener after it nulls
 * the activity's fields. A second unbind throws.
 */
package com.belviro.android.hmt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.belviro.android.common.view.MyTitleBar;

import com.example.com.belviro.R;

public class TransferPaySuccessActivity_ViewBinding implements Unbinder {
  private TransferPaySuccessActivity target;

  /**
   * Kept apart from target.btnFinish because unbind nulls that field first and still needs the
   * view to clear its listener.
   */
  private View btnFinishView;

  @UiThread
  public TransferPaySuccessActivity_ViewBinding(TransferPaySuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransferPaySuccessActivity_ViewBinding(final TransferPaySuccessActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyTitleBar.class);
    target.ivSuccessPay = Utils.findRequiredViewAsType(source, R.id.iv_success_pay, "field 'ivSuccessPay'", ImageView.class);
    target.tvSuccessPay = Utils.findRequiredViewAsType(source, R.id.tv_success_pay, "field 'tvSuccessPay'", TextView.class);
    target.tvFriendName = Utils.findRequiredViewAsType(source, R.id.tv_friend_name, "field 'tvFriendName'", TextView.class);
    target.llShowInfo = Utils.findRequiredViewAsType(source, R.id.ll_show_info, "field 'llShowInfo'", LinearLayout.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.llShowMoney = Utils.findRequiredViewAsType(source, R.id.ll_show_money, "field 'llShowMoney'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btnFinish' and method 'onClick'");
    target.btnFinish = Utils.castView(view, R.id.btn_finish, "field 'btnFinish'", Button.class);
    btnFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only one view is wired to this handler, so it needs no view argument to know which one
        // was clicked.
        target.onClick();
      }
    });
    // The root layout is looked up like any child view, so the layout's top-level view must carry
    // this id and be a RelativeLayout.
    target.activityTransferPaySuccess = Utils.findRequiredViewAsType(source, R.id.activity_transfer_pay_success, "field 'activityTransferPaySuccess'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferPaySuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.ivSuccessPay = null;
    target.tvSuccessPay = null;
    target.tvFriendName = null;
    target.llShowInfo = null;
    target.tvMoney = null;
    target.llShowMoney = null;
    target.btnFinish = null;
    target.activityTransferPaySuccess = null;

    btnFinishView.setOnClickListener(null);
    btnFinishView = null;
  }
}
