/*
 * Finds the rl_daily and rl_weekly rows in the inflated layout and assigns them to
 * WriteLogFragment's fields. unbind nulls both fields and can be called only once.
 */
package com.belviro.android.oa.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class WriteLogFragment_ViewBinding implements Unbinder {
  private WriteLogFragment target;

  @UiThread
  public WriteLogFragment_ViewBinding(WriteLogFragment target, View source) {
    this.target = target;

    // Each lookup throws if its view is missing or is not a RelativeLayout.
    target.rlDaily = Utils.findRequiredViewAsType(source, R.id.rl_daily, "field 'rlDaily'", RelativeLayout.class);
    target.rlWeekly = Utils.findRequiredViewAsType(source, R.id.rl_weekly, "field 'rlWeekly'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WriteLogFragment target = this.target;
    // A repeated unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlDaily = null;
    target.rlWeekly = null;
  }
}
