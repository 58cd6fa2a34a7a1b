/*
 * Binds the title bar and the recommended-emotion RecyclerView of CommendEmotionActivity by id,
 * and clears both in unbind.
 */
package com.belviro.android.hmt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.belviro.android.common.view.MyTitleBar;

import com.example.com.belviro.R;

public class CommendEmotionActivity_ViewBinding implements Unbinder {
  private CommendEmotionActivity target;

  @UiThread
  public CommendEmotionActivity_ViewBinding(CommendEmotionActivity target) {
    // Uses the window's decor view as the search root, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommendEmotionActivity_ViewBinding(CommendEmotionActivity target, View source) {
    this.target = target;

    // The title bar must be a MyTitleBar, or the lookup throws.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyTitleBar.class);
    target.rvCommend = Utils.findRequiredViewAsType(source, R.id.rv_commend_emotion, "field 'rvCommend'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommendEmotionActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.rvCommend = null;
  }
}
