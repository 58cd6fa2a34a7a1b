/*
 * Looks up RechargeActivity's back icon, title, the text views numberRecharge, accountRecharge and
 * alpayRecharge, and the recharge button under the given root, and stores them in its fields.
 * Clicks on the back icon, the button and the prompt text go to onViewClicked. The prompt text is
 * bound for clicks only and gets no field. The one-argument constructor searches the window's
 * decor view, so the content view must be set first. unbind clears the fields and listeners and
 * throws if it is called twice.
 */
package com.belviro.android.news.activity;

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

/**
 * Binds RechargeActivity's view fields and sends the clicks to its handlers.
 */
public class RechargeActivity_ViewBinding implements Unbinder {
  private RechargeActivity target;

  /**
   * Kept only so unbind can remove the click listeners; tvPromptRechargeView has no matching field
   * on the activity.
   */
  private View ivBackCloudView;
  private View tvPromptRechargeView;
  private View btnRechargeView;

  @UiThread
  public RechargeActivity_ViewBinding(RechargeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back_cloud, "field 'ivBackCloud' and method 'onViewClicked'");
    target.ivBackCloud = Utils.castView(view, R.id.iv_back_cloud, "field 'ivBackCloud'", ImageView.class);
    ivBackCloudView = view;
    // All three listeners call the one onViewClicked, which must branch on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitleCloud = Utils.findRequiredViewAsType(source, R.id.tv_title_cloud, "field 'tvTitleCloud'", TextView.class);
    target.numberRecharge = Utils.findRequiredViewAsType(source, R.id.number_recharge, "field 'numberRecharge'", TextView.class);
    target.accountRecharge = Utils.findRequiredViewAsType(source, R.id.account_recharge, "field 'accountRecharge'", TextView.class);
    target.alpayRecharge = Utils.findRequiredViewAsType(source, R.id.alpay_recharge, "field 'alpayRecharge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_recharge, "field 'btnRecharge' and method 'onViewClicked'");
    target.btnRecharge = Utils.castView(view, R.id.btn_recharge, "field 'btnRecharge'", Button.class);
    btnRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Click-only binding: the view is looked up but not stored on the activity.
    view = Utils.findRequiredView(source, R.id.tv_prompt_recharge, "method 'onViewClicked'");
    tvPromptRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackCloud = null;
    target.tvTitleCloud = null;
    target.numberRecharge = null;
    target.accountRecharge = null;
    target.alpayRecharge = null;
    target.btnRecharge = null;

    ivBackCloudView.setOnClickListener(null);
    ivBackCloudView = null;
    tvPromptRechargeView.setOnClickListener(null);
    tvPromptRechargeView = null;
    btnRechargeView.setOnClickListener(null);
    btnRechargeView = null;
  }
}
