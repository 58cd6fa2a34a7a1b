/*
 * Binds two views of ChatBigTextActivity, the big text and the whole-screen layout, and routes a
 * click on either to the activity's onClick(View). unbind clears the fields and removes both click
 * listeners.
 */
package com.belviro.android.hmt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class ChatBigTextActivity_ViewBinding implements Unbinder {
  private ChatBigTextActivity target;

  private View rlAllView;
  private View tvBigTextView;

  @UiThread
  public ChatBigTextActivity_ViewBinding(ChatBigTextActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatBigTextActivity_ViewBinding(final ChatBigTextActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler; the view is kept so unbind can
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.tv_big_text, "field 'tvBigText' and method 'onClick'");
    target.tvBigText = Utils.castView(view, R.id.tv_big_text, "field 'tvBigText'", TextView.class);
    tvBigTextView = view;
    // The debouncing listener drops a click that follows too closely on the previous one, then
    // calls onClick with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_chat_big_text, "field 'rlAll' and method 'onClick'");
    target.rlAll = Utils.castView(view, R.id.activity_chat_big_text, "field 'rlAll'", RelativeLayout.class);
    rlAllView = view;
    // Both views share the same onClick, which receives the clicked view as its argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatBigTextActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBigText = null;
    target.rlAll = null;

    // Listeners are removed so the views no longer call back into the activity.
    rlAllView.setOnClickListener(null);
    rlAllView = null;
    tvBigTextView.setOnClickListener(null);
    tvBigTextView = null;
  }
}
