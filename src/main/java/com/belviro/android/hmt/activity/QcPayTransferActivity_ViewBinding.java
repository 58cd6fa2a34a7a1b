/*
 * Assigns QcPayTransferActivity's view fields from a root view, routes back-arrow taps to the
 * activity's onClick, and reverses all of it in unbind. The one-argument constructor uses the
 * window's decor view as the root. Each lookup fails if its view is missing or has the wrong type.
 */
package com.belviro.android.hmt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.lxz.photopicker.R;

public class QcPayTransferActivity_ViewBinding implements Unbinder {
  private QcPayTransferActivity target;

  /**
   * Kept so unbind can detach the click listener from the back arrow.
   */
  private View ivBackView;

  @UiThread
  public QcPayTransferActivity_ViewBinding(QcPayTransferActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QcPayTransferActivity_ViewBinding(final QcPayTransferActivity target, View source) {
    this.target = target;

    View view;
    // The back arrow's id comes from the imported photopicker R class, while the other ids name
    // the app's R class in full.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener drops rapid repeat taps before forwarding to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivHead = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.tvGoShop = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.tv_go_shop, "field 'tvGoShop'", TextView.class);
    target.etEditMoney = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.et_edit_money, "field 'etEditMoney'", EditText.class);
    target.rlTransferEdit = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.rl_transfer_edit, "field 'rlTransferEdit'", RelativeLayout.class);
    target.tvNoEditMoney = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.tv_no_edit_money, "field 'tvNoEditMoney'", TextView.class);
    target.llTransferNoEdit = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.ll_transfer_no_edit, "field 'llTransferNoEdit'", LinearLayout.class);
    target.btnTransfer = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.btn_transfer, "field 'btnTransfer'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QcPayTransferActivity target = this.target;
    // Clearing target on the first call makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivHead = null;
    target.tvUsername = null;
    target.tvGoShop = null;
    target.etEditMoney = null;
    target.rlTransferEdit = null;
    target.tvNoEditMoney = null;
    target.llTransferNoEdit = null;
    target.btnTransfer = null;

    // Removing the listener drops its reference to the activity before the view reference itself
    // is cleared.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
