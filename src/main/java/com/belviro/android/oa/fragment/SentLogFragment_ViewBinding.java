/*
 * Looks up the RecyclerView with id rv_sentlog in the inflated layout and assigns it to
 * SentLogFragment.rvSentlog. unbind clears that field again and can be called only once.
 */
package com.belviro.android.oa.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class SentLogFragment_ViewBinding implements Unbinder {
  private SentLogFragment target;

  @UiThread
  public SentLogFragment_ViewBinding(SentLogFragment target, View source) {
    this.target = target;

    // Throws if the view is absent or is not a RecyclerView.
    target.rvSentlog = Utils.findRequiredViewAsType(source, R.id.rv_sentlog, "field 'rvSentlog'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SentLogFragment target = this.target;
    // A second unbind fails here, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSentlog = null;
  }
}
