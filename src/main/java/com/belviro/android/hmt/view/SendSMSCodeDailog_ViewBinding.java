/*
 * A ButterKnife binding for the dialog itself. It finds the confirm view under the window's decor
 * view and routes its clicks to onViewClicked, and unbind removes that listener.
 */
package com.belviro.android.hmt.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class SendSMSCodeDailog_ViewBinding implements Unbinder {
  private SendSMSCodeDailog target;

  private View view2131296763;

  @UiThread
  public SendSMSCodeDailog_ViewBinding(SendSMSCodeDailog target) {
    // The one-argument form uses the window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendSMSCodeDailog_ViewBinding(final SendSMSCodeDailog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onViewClicked'");
    view2131296763 = view;
    // DebouncingOnClickListener drops repeat clicks that arrive too soon after one it has handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listener stops the view from referencing the dialog after unbinding.
    view2131296763.setOnClickListener(null);
    view2131296763 = null;
  }
}
