/*
 * Binds VerifyProfitActivity's two text views and sends clicks on the ly_back area to
 * onViewClicked. The one-argument constructor searches from the window's decor view. unbind clears
 * the fields and the listener, and throws if called twice.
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

public class VerifyProfitActivity_ViewBinding implements Unbinder {
  private VerifyProfitActivity target;

  private View lyBackView;

  @UiThread
  public VerifyProfitActivity_ViewBinding(VerifyProfitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyProfitActivity_ViewBinding(final VerifyProfitActivity target, View source) {
    this.target = target;

    View view;
    target.mTvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTvBack'", TextView.class);
    target.mTvTop = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'mTvTop'", TextView.class);
    // ly_back has no field of its own, and is looked up only so it can get the click listener.
    view = Utils.findRequiredView(source, R.id.ly_back, "method 'onViewClicked'");
    lyBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyProfitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvBack = null;
    target.mTvTop = null;

    // Removes the listener so the view no longer holds the activity through target.
    lyBackView.setOnClickListener(null);
    lyBackView = null;
  }
}
