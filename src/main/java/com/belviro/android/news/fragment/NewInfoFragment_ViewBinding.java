/*
 * Finds the fragment's refresh layout and recycler view in source and assigns them to its fields.
 * unbind clears both fields and can run only once.
 */
package com.belviro.android.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.example.com.belviro.R;

/**
 * Binds NewInfoFragment's view fields.
 */
public class NewInfoFragment_ViewBinding implements Unbinder {
  private NewInfoFragment target;

  @UiThread
  public NewInfoFragment_ViewBinding(final NewInfoFragment target, View source) {
    this.target = target;

    // The string only labels the field in the error raised when the id is missing from source or
    // the view has the wrong type.
    target.mSmartRefresh = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'mSmartRefresh'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewInfoFragment target = this.target;
    // A second unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSmartRefresh = null;
    target.mRecyclerView = null;
  }
}
