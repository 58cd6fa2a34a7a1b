/*
 * Binds the defence list fragment's RecyclerView from the given root into its rv field and clears
 * that field on unbind. There is no single-argument constructor, so the caller must pass the root
 * view, and a second unbind throws.
 */
package com.belviro.android.sensor.view.defence;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds DefenceListFragment's views (written in the form ButterKnife generates).
 */
public class DefenceListFragment_ViewBinding implements Unbinder {
  private DefenceListFragment target;

  @UiThread
  public DefenceListFragment_ViewBinding(final DefenceListFragment target, View source) {
    this.target = target;

    target.rv = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.rv, "field 'rv'", android.support.v7.widget.RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DefenceListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
  }
}
