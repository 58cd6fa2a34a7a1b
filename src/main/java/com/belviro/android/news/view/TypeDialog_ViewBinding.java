/*
 * Binds the dialog's three text views to its fields and sends clicks on each of them to the one
 * onViewClicked(View) handler. Each clicked view is also kept here so unbind can remove its
 * listener and then drop the reference.
 */
package com.belviro.android.news.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

/**
 * Binds TypeDialog's view fields and sends the clicks to its handlers.
 */
public class TypeDialog_ViewBinding implements Unbinder {
  private TypeDialog target;

  /**
   * The same objects as the dialog's text fields, kept here so unbind can still reach them after
   * it has cleared the dialog's fields.
   */
  private View tvAlpayTypeView;
  private View tvBankTypeView;
  private View tvDismisTypeView;

  @UiThread
  public TypeDialog_ViewBinding(TypeDialog target) {
    // The dialog window's decor view is the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TypeDialog_ViewBinding(final TypeDialog target, View source) {
    this.target = target;

    View view;
    // Throws, naming both the field and the method, if the id is missing or is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_alpay_type, "field 'tvAlpayType' and method 'onViewClicked'");
    target.tvAlpayType = Utils.castView(view, R.id.tv_alpay_type, "field 'tvAlpayType'", TextView.class);
    tvAlpayTypeView = view;
    // Clicks that follow one another too quickly are dropped by the debouncing listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so the single handler can tell the three options apart by
        // the view's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bank_type, "field 'tvBankType' and method 'onViewClicked'");
    target.tvBankType = Utils.castView(view, R.id.tv_bank_type, "field 'tvBankType'", TextView.class);
    tvBankTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dismis_type, "field 'tvDismisType' and method 'onViewClicked'");
    target.tvDismisType = Utils.castView(view, R.id.tv_dismis_type, "field 'tvDismisType'", TextView.class);
    tvDismisTypeView = view;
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
    TypeDialog target = this.target;
    // Nulling target first makes any later unbind fail here instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAlpayType = null;
    target.tvBankType = null;
    target.tvDismisType = null;

    // Listeners are removed after the dialog's fields are cleared, using the references kept here.
    tvAlpayTypeView.setOnClickListener(null);
    tvAlpayTypeView = null;
    tvBankTypeView.setOnClickListener(null);
    tvBankTypeView = null;
    tvDismisTypeView.setOnClickListener(null);
    tvDismisTypeView = null;
  }
}
