/*
 * Looks up MsgListInfoActivity's back button, image, and the type, time and source TextViews by id
 * under a source view, and stores them in the activity's fields. unbind nulls those fields again
 * and may run only once per binding.
 */
package com.belviro.android.ezsdk.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds MsgListInfoActivity's views (written in the form ButterKnife generates).
 */
public class MsgListInfoActivity_ViewBinding implements Unbinder {
  private MsgListInfoActivity target;

  @UiThread
  public MsgListInfoActivity_ViewBinding(MsgListInfoActivity target) {
    // Searches from the window's decor view, so any view in the activity's layout is reachable.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MsgListInfoActivity_ViewBinding(final MsgListInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different class; the quoted name
    // identifies the field in that error.
    target.back = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.back, "field 'back'", android.widget.ImageView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.iv_image, "field 'ivImage'", android.widget.ImageView.class);
    target.tvType = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.tv_type, "field 'tvType'", android.widget.TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.tv_time, "field 'tvTime'", android.widget.TextView.class);
    target.tvFrom = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.tv_from, "field 'tvFrom'", android.widget.TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgListInfoActivity target = this.target;
    // Calling unbind twice throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the five references so the activity no longer points at the detached views.
    target.back = null;
    target.ivImage = null;
    target.tvType = null;
    target.tvTime = null;
    target.tvFrom = null;
  }
}
