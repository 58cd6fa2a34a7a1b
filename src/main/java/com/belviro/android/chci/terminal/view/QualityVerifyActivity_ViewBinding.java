/*
 * Binds QualityVerifyActivity's views and routes clicks on back, right and confirm to its single
 * onViewClicked(View). unbind() clears the fields and listeners and may be called only once.
 * rvPhotos and iv_back are looked up with ids from the photopicker library's R class, so the
 * activity's layout must contain views with those library ids.
 */
package com.belviro.android.chci.terminal.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds QualityVerifyActivity's views and click handlers (written in the form ButterKnife generates).
 */
public class QualityVerifyActivity_ViewBinding implements Unbinder {
  private QualityVerifyActivity target;

  private View viewiv_back;
  private View viewiv_right;
  private View viewconfirm;

  @UiThread
  public QualityVerifyActivity_ViewBinding(QualityVerifyActivity target) {
    // Searches the window's decor view, so this must run after setContentView; otherwise the
    // required views are missing and binding throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QualityVerifyActivity_ViewBinding(final QualityVerifyActivity target, View source) {
    this.target = target;

    View view;
    // Resource ids from the library's R class resolve in the app's merged resources, so they can
    // be found in this activity's layout.
    target.rvPhotos = Utils.findRequiredViewAsType(source, me.lxz.photopicker.R.id.rv_photos, "field 'rvPhotos'", android.support.v7.widget.RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.tv_title, "field 'tvTitle'", android.widget.TextView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.tv_hint, "field 'tvHint'", android.widget.TextView.class);
    view = Utils.findRequiredView(source, me.lxz.photopicker.R.id.iv_back, "method 'onViewClicked'");
    viewiv_back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.iv_right, "method 'onViewClicked'");
    viewiv_right = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.confirm, "method 'onViewClicked'");
    viewconfirm = view;
    // Debounced like the other two, so a quick double tap on confirm calls onViewClicked once.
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
    QualityVerifyActivity target = this.target;
    // A second unbind() throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPhotos = null;
    target.tvTitle = null;
    target.tvHint = null;

    viewiv_back.setOnClickListener(null);
    viewiv_back = null;
    viewiv_right.setOnClickListener(null);
    viewiv_right = null;
    viewconfirm.setOnClickListener(null);
    viewconfirm = null;
  }
}
