/*
 * Binds five views of QcPaySuccessActivity: the receiver's head image, name, amount and two
 * buttons. Clicks on both buttons go to the activity's onCLick(View). unbind nulls the fields and
 * removes the button listeners.
 */
package com.belviro.android.hmt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class QcPaySuccessActivity_ViewBinding implements Unbinder {
  private QcPaySuccessActivity target;

  private View btnCompleteView;
  private View btnGoShopView;

  @UiThread
  public QcPaySuccessActivity_ViewBinding(QcPaySuccessActivity target) {
    // Looks views up from the decor view, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QcPaySuccessActivity_ViewBinding(final QcPaySuccessActivity target, View source) {
    this.target = target;

    View view;
    target.ivReceiverHead = Utils.findRequiredViewAsType(source, R.id.iv_receiver_head, "field 'ivReceiverHead'", ImageView.class);
    target.tvReceiverName = Utils.findRequiredViewAsType(source, R.id.tv_receiver_name, "field 'tvReceiverName'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    // The button is found once as a plain View, then cast for the field, and the View is kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.btn_complete, "field 'btnComplete' and method 'onCLick'");
    target.btnComplete = Utils.castView(view, R.id.btn_complete, "field 'btnComplete'", Button.class);
    btnCompleteView = view;
    // Debouncing drops a click that follows too closely on the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both buttons call the same onCLick, with the clicked view as its argument.
        target.onCLick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_go_shop, "field 'btnGoShop' and method 'onCLick'");
    target.btnGoShop = Utils.castView(view, R.id.btn_go_shop, "field 'btnGoShop'", Button.class);
    btnGoShopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QcPaySuccessActivity target = this.target;
    // Throws on a second unbind, since target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivReceiverHead = null;
    target.tvReceiverName = null;
    target.tvMoney = null;
    target.btnComplete = null;
    target.btnGoShop = null;

    // Listeners are detached before the saved views are dropped, so the buttons no longer call
    // into the activity.
    btnCompleteView.setOnClickListener(null);
    btnCompleteView = null;
    btnGoShopView.setOnClickListener(null);
    btnGoShopView = null;
  }
}
