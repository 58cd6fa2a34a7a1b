/*
 * Binds PunchWeekendActivity's single title bar field from a root view and clears it on unbind,
 * which may run only once.
 */
package com.belviro.android.oa.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;
import com.belviro.android.common.view.MyTitleBar;

public class PunchWeekendActivity_ViewBinding implements Unbinder {
  private PunchWeekendActivity target;

  @UiThread
  public PunchWeekendActivity_ViewBinding(PunchWeekendActivity target) {
    // Uses the decor view, so the content view must be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PunchWeekendActivity_ViewBinding(PunchWeekendActivity target, View source) {
    this.target = target;

    target.myTitleBar = Utils.findRequiredViewAsType(source, R.id.myTitleBar, "field 'myTitleBar'", MyTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PunchWeekendActivity target = this.target;
    // A second unbind finds no target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myTitleBar = null;
  }
}
