/*
 * Binds the activity's view fields to views found by id and routes clicks on five of them to
 * onViewClicked. The constructor looks up each required view, casts it to the field's type and
 * keeps a reference to every clickable view. unbind later nulls the fields and removes those
 * listeners, and it can run only once per binding.
 */
package com.belviro.android.oa.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class OpenOaActivity_ViewBinding implements Unbinder {
  private OpenOaActivity target;

  private View ivBackCloudView;
  private View llRechargeOpenView;
  private View tvAgreementOpenView;
  private View btnOpenView;
  private View ivRightCloudView;

  @UiThread
  public OpenOaActivity_ViewBinding(OpenOaActivity target) {
    // Uses the window's decor view as the search root, so every id must exist in the layout set by
    // setContentView before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenOaActivity_ViewBinding(final OpenOaActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error thrown when the id is missing
    // or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.iv_back_cloud, "field 'ivBackCloud' and method 'onViewClicked'");
    target.ivBackCloud = Utils.castView(view, R.id.iv_back_cloud, "field 'ivBackCloud'", ImageView.class);
    // Kept so unbind can remove this listener later; the same pattern repeats for the other four
    // clickable views.
    ivBackCloudView = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handlers are looked up and cast in a single call and need no stored
    // reference.
    target.tvTitleCloud = Utils.findRequiredViewAsType(source, R.id.tv_title_cloud, "field 'tvTitleCloud'", TextView.class);
    target.etNameOpen = Utils.findRequiredViewAsType(source, R.id.et_name_open, "field 'etNameOpen'", EditText.class);
    target.tvMoneyOpen = Utils.findRequiredViewAsType(source, R.id.tv_money_open, "field 'tvMoneyOpen'", TextView.class);
    target.tvBalanceOpen = Utils.findRequiredViewAsType(source, R.id.tv_balance_open, "field 'tvBalanceOpen'", TextView.class);
    target.tvRechargeOpen = Utils.findRequiredViewAsType(source, R.id.tv_recharge_open, "field 'tvRechargeOpen'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_recharge_open, "field 'llRechargeOpen' and method 'onViewClicked'");
    target.llRechargeOpen = Utils.castView(view, R.id.ll_recharge_open, "field 'llRechargeOpen'", LinearLayout.class);
    llRechargeOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvExplainOpen = Utils.findRequiredViewAsType(source, R.id.tv_explain_open, "field 'tvExplainOpen'", TextView.class);
    target.cbOpen = Utils.findRequiredViewAsType(source, R.id.cb_open, "field 'cbOpen'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_agreement_open, "field 'tvAgreementOpen' and method 'onViewClicked'");
    target.tvAgreementOpen = Utils.castView(view, R.id.tv_agreement_open, "field 'tvAgreementOpen'", TextView.class);
    tvAgreementOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_open, "field 'btnOpen' and method 'onViewClicked'");
    target.btnOpen = Utils.castView(view, R.id.btn_open, "field 'btnOpen'", Button.class);
    btnOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right_cloud, "field 'ivRightCloud' and method 'onViewClicked'");
    target.ivRightCloud = Utils.castView(view, R.id.iv_right_cloud, "field 'ivRightCloud'", ImageView.class);
    ivRightCloudView = view;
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
    OpenOaActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackCloud = null;
    target.tvTitleCloud = null;
    target.etNameOpen = null;
    target.tvMoneyOpen = null;
    target.tvBalanceOpen = null;
    target.tvRechargeOpen = null;
    target.llRechargeOpen = null;
    target.tvExplainOpen = null;
    target.cbOpen = null;
    target.tvAgreementOpen = null;
    target.btnOpen = null;
    target.ivRightCloud = null;

    // Removing the listeners drops the anonymous listeners that hold the activity; the view
    // references are released after that.
    ivBackCloudView.setOnClickListener(null);
    ivBackCloudView = null;
    llRechargeOpenView.setOnClickListener(null);
    llRechargeOpenView = null;
    tvAgreementOpenView.setOnClickListener(null);
    tvAgreementOpenView = null;
    btnOpenView.setOnClickListener(null);
    btnOpenView = null;
    ivRightCloudView.setOnClickListener(null);
    ivRightCloudView = null;
  }
}
