/*
 * Wires LookLogFragment's tab strip and pager to views in an inflated layout, and later clears
 * those references through unbind.
 */
package com.belviro.android.oa.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class LookLogFragment_ViewBinding implements Unbinder {
  private LookLogFragment target;

  @UiThread
  public LookLogFragment_ViewBinding(LookLogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if the id is missing or holds a view
    // of another type.
    target.tablayoutLooklog = Utils.findRequiredViewAsType(source, R.id.tablayout_looklog, "field 'tablayoutLooklog'", TabLayout.class);
    target.vpLooklog = Utils.findRequiredViewAsType(source, R.id.vp_looklog, "field 'vpLooklog'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LookLogFragment target = this.target;
    // The first unbind nulls target before clearing the fields, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tablayoutLooklog = null;
    target.vpLooklog = null;
  }
}
