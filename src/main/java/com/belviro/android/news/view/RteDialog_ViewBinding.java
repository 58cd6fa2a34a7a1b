/*
 * Assigns the dialog's button to btnDilogRte and sends its clicks to onViewClicked through a
 * debouncing listener. The button is also kept here so unbind can remove the listener.
 */
package com.belviro.android.news.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

/**
 * Binds RteDialog's view fields and sends the clicks to its handlers.
 */
public class RteDialog_ViewBinding implements Unbinder {
  private RteDialog target;

  private View btnDilogRteView;

  @UiThread
  public RteDialog_ViewBinding(RteDialog target) {
    // Uses the dialog window's decor view as the root, so the window must already have its content
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RteDialog_ViewBinding(final RteDialog target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the field and method if btn_dilog_rte is absent from source.
    view = Utils.findRequiredView(source, R.id.btn_dilog_rte, "field 'btnDilogRte' and method 'onViewClicked'");
    target.btnDilogRte = Utils.castView(view, R.id.btn_dilog_rte, "field 'btnDilogRte'", Button.class);
    btnDilogRteView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so
    // onViewClicked runs once for a fast double tap.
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
    RteDialog target = this.target;
    // Only the first unbind succeeds; any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnDilogRte = null;

    // Removes the listener so the button no longer holds a reference to the dialog.
    btnDilogRteView.setOnClickListener(null);
    btnDilogRteView = null;
  }
}
