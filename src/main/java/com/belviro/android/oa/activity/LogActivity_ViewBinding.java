/*
 * Assigns nine views found in the activity layout to its fields and clears all nine in unbind. The
 * views are looked up and fields assigned, nothing more.
 */
package com.belviro.android.oa.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

/**
 * Binds LogActivity's title bar, the write/look tabs and the fragment container. There are no
 * click bindings; LogActivity sets its listeners itself.
 */
public class LogActivity_ViewBinding implements Unbinder {
  private LogActivity target;

  @UiThread
  public LogActivity_ViewBinding(LogActivity target) {
    // The activity window's decor view is the search root, so the content view must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LogActivity_ViewBinding(LogActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent from source or the view is not the
    // expected class.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
    target.lyBack = Utils.findRequiredViewAsType(source, R.id.ly_back, "field 'lyBack'", LinearLayout.class);
    target.topIvLeft = Utils.findRequiredViewAsType(source, R.id.top_iv_left, "field 'topIvLeft'", ImageView.class);
    target.topTv = Utils.findRequiredViewAsType(source, R.id.top_tv, "field 'topTv'", TextView.class);
    target.rbWritelog = Utils.findRequiredViewAsType(source, R.id.rb_writelog, "field 'rbWritelog'", RadioButton.class);
    target.rbLooklog = Utils.findRequiredViewAsType(source, R.id.rb_looklog, "field 'rbLooklog'", RadioButton.class);
    target.rgLog = Utils.findRequiredViewAsType(source, R.id.rg_log, "field 'rgLog'", RadioGroup.class);
    // activity_log is bound as a LinearLayout, so the layout's root with that id must be one.
    target.activityLog = Utils.findRequiredViewAsType(source, R.id.activity_log, "field 'activityLog'", LinearLayout.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LogActivity target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With the fields set to null, any later use of them in the activity throws
    // NullPointerException.
    target.tvBack = null;
    target.lyBack = null;
    target.topIvLeft = null;
    target.topTv = null;
    target.rbWritelog = null;
    target.rbLooklog = null;
    target.rgLog = null;
    target.activityLog = null;
    target.flContainer = null;
  }
}
