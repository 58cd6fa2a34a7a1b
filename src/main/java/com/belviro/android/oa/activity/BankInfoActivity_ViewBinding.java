/*
 * Connects BankInfoActivity's view fields and its two click targets to views found under a root
 * view, and releases them again. The constructor looks up each id and throws if one is missing or
 * of the wrong type. It routes both clicks to onViewClicked. unbind nulls the fields and detaches
 * the listeners, and can succeed only once.
 */
package com.belviro.android.oa.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class BankInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind runs; null afterwards marks the bindings as cleared.
   */
  private BankInfoActivity target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View view2131297634;

  private View view2131300106;

  @UiThread
  public BankInfoActivity_ViewBinding(BankInfoActivity target) {
    // Searches the window's decor view, so the activity's layout must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BankInfoActivity_ViewBinding(final BankInfoActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error thrown when the view is absent or of another
    // type.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvBankLogo = Utils.findRequiredViewAsType(source, R.id.iv_bank_logo, "field 'mIvBankLogo'", ImageView.class);
    target.mTvBankName = Utils.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'mTvBankName'", TextView.class);
    target.mTvBankType = Utils.findRequiredViewAsType(source, R.id.tv_bank_type, "field 'mTvBankType'", TextView.class);
    target.mIvBankLogoBigWhite = Utils.findRequiredViewAsType(source, R.id.iv_bank_logo_big_white, "field 'mIvBankLogoBigWhite'", ImageView.class);
    target.mTvBankCardNum = Utils.findRequiredViewAsType(source, R.id.tv_bank_card_num, "field 'mTvBankCardNum'", TextView.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'mCardView'", CardView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131297634 = view;
    // Both click targets call the same onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_unbind_card, "method 'onViewClicked'");
    view2131300106 = view;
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
    BankInfoActivity target = this.target;
    // A second unbind call throws here instead of clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.mTvTitle = null;
    target.mIvBankLogo = null;
    target.mTvBankName = null;
    target.mTvBankType = null;
    target.mIvBankLogoBigWhite = null;
    target.mTvBankCardNum = null;
    target.mCardView = null;

    // Removing the listeners drops the anonymous classes that hold the activity.
    view2131297634.setOnClickListener(null);
    view2131297634 = null;
    view2131300106.setOnClickListener(null);
    view2131300106 = null;
  }
}
