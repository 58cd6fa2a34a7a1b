/*
 * Looks up the fragment's list and swipe-refresh views by id in the inflated layout and assigns
 * them to its fields when ButterKnife.bind runs in initViews; unbind sets both fields back to
 * null.
 */
package com.belviro.android.common.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class YunJiFragment_ViewBinding implements Unbinder {
  private YunJiFragment target;

  @UiThread
  public YunJiFragment_ViewBinding(YunJiFragment target, View source) {
    this.target = target;

    target.rvYunji = Utils.findRequiredViewAsType(source, R.id.rv_yunji, "field 'rvYunji'", RecyclerView.class);
    target.srlYunji = Utils.findRequiredViewAsType(source, R.id.srl_yunji, "field 'srlYunji'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YunJiFragment target = this.target;
    // A second unbind finds target already null and throws, so bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvYunji = null;
    target.srlYunji = null;
  }
}
