/*
 * Binds the RecyclerView and back row of WorkNoticeActivity, using the window's decor view or a
 * root it is given, and clears both on unbind. It throws if asked to unbind a second time.
 */
package com.belviro.android.hmt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class WorkNoticeActivity_ViewBinding implements Unbinder {
  private WorkNoticeActivity target;

  @UiThread
  public WorkNoticeActivity_ViewBinding(WorkNoticeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkNoticeActivity_ViewBinding(WorkNoticeActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // This is checked as a LinearLayout, so the ly_back id in this activity's layout must be a
    // LinearLayout or the typed lookup fails.
    target.lyBack = Utils.findRequiredViewAsType(source, R.id.ly_back, "field 'lyBack'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkNoticeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.lyBack = null;
  }
}
