/*
 * Connects two click targets in the dialog's layout to a single handler and detaches them again on
 * unbind. Views are found under the dialog window's decor view, and the listeners are stored so
 * unbind can remove them.
 */
package com.belviro.android.oa.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

/**
 * Wires tv_terminal and tv_dismis to TerminalDialog.onViewClicked. The dialog looks up its text
 * fields itself, so no fields are bound here.
 */
public class TerminalDialog_ViewBinding implements Unbinder {
  private TerminalDialog target;

  private View tvTerminalView;

  private View tvDismisView;

  @UiThread
  public TerminalDialog_ViewBinding(TerminalDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TerminalDialog_ViewBinding(final TerminalDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, so a layout without
    // tv_terminal fails while binding, not on a later click.
    view = Utils.findRequiredView(source, R.id.tv_terminal, "method 'onViewClicked'");
    tvTerminalView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first one's frame is
    // over, so quick double taps call onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dismis, "method 'onViewClicked'");
    tvDismisView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, and the null target marks the binding as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tvTerminalView.setOnClickListener(null);
    tvTerminalView = null;
    tvDismisView.setOnClickListener(null);
    tvDismisView = null;
  }
}
