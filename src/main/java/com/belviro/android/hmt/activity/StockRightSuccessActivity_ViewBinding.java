/*
 * Binds the title text of StockRightSuccessActivity and sends clicks on the complete text and the
 * back icon to onViewClicked(View). The two clickable views have only a method binding and no
 * field in the activity, so they are found as plain View and kept only here, for unbind. unbind
 * nulls the title field, removes both listeners, and throws if it is called a second time.
 */
package com.belviro.android.hmt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class StockRightSuccessActivity_ViewBinding implements Unbinder {
  private StockRightSuccessActivity target;

  private View tvCompleteView;
  private View ivBackView;

  @UiThread
  public StockRightSuccessActivity_ViewBinding(StockRightSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StockRightSuccessActivity_ViewBinding(final StockRightSuccessActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // No cast follows because only the listener is attached, so the class of this view is never
    // checked.
    view = Utils.findRequiredView(source, R.id.tv_complete, "method 'onViewClicked'");
    tvCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The same handler gets the clicked view from both listeners, so it must tell complete from
    // back by the view's id.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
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
    StockRightSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;

    tvCompleteView.setOnClickListener(null);
    tvCompleteView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
