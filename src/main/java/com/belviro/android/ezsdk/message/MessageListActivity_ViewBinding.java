/*
 * Looks up MessageListActivity's back ImageView, message RecyclerView and SwipeRefreshLayout by id
 * under a source view and stores them in the activity's fields. unbind nulls those fields again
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
 * Binds MessageListActivity's views (written in the form ButterKnife generates).
 */
public class MessageListActivity_ViewBinding implements Unbinder {
  private MessageListActivity target;

  @UiThread
  public MessageListActivity_ViewBinding(MessageListActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageListActivity_ViewBinding(final MessageListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name appears in that error message.
    target.back = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.back, "field 'back'", android.widget.ImageView.class);
    target.rvMsglist = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.rv_msglist, "field 'rvMsglist'", android.support.v7.widget.RecyclerView.class);
    target.srlMsglist = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.srl_msglist, "field 'srlMsglist'", android.support.v4.widget.SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageListActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view references so they do not outlive the layout.
    target.back = null;
    target.rvMsglist = null;
    target.srlMsglist = null;
  }
}
