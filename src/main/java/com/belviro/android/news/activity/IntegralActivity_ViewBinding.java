/*
 * Looks up eight views of an IntegralActivity layout by id and stores them in the activity's
 * fields, then clears those fields again on unbind. findRequiredViewAsType fails with an exception
 * naming the field if a view is absent or of the wrong type, so the layout must contain all eight
 * ids.
 */
package com.belviro.android.news.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class IntegralActivity_ViewBinding implements Unbinder {
  private IntegralActivity target;

  @UiThread
  public IntegralActivity_ViewBinding(IntegralActivity target) {
    // With no explicit root, the search covers the whole window through its decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntegralActivity_ViewBinding(IntegralActivity target, View source) {
    this.target = target;

    target.integralBack = Utils.findRequiredViewAsType(source, R.id.integral_back, "field 'integralBack'", ImageView.class);
    target.integralTitle = Utils.findRequiredViewAsType(source, R.id.integral_title, "field 'integralTitle'", TextView.class);
    target.tvIntegral = Utils.findRequiredViewAsType(source, R.id.tv_integral, "field 'tvIntegral'", TextView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    target.tvRMB = Utils.findRequiredViewAsType(source, R.id.tv_RMB, "field 'tvRMB'", TextView.class);
    target.integralTablelayout = Utils.findRequiredViewAsType(source, R.id.integral_tablelayout, "field 'integralTablelayout'", TabLayout.class);
    target.integralViewpager = Utils.findRequiredViewAsType(source, R.id.integral_viewpager, "field 'integralViewpager'", ViewPager.class);
    target.activityIntegral = Utils.findRequiredViewAsType(source, R.id.activity_integral, "field 'activityIntegral'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntegralActivity target = this.target;
    // A second unbind throws instead of passing silently; target is nulled first so the binding
    // keeps no reference to the activity afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.integralBack = null;
    target.integralTitle = null;
    target.tvIntegral = null;
    target.tvText = null;
    target.tvRMB = null;
    target.integralTablelayout = null;
    target.integralViewpager = null;
    target.activityIntegral = null;
  }
}
