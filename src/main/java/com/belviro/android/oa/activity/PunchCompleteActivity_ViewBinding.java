/*
 * Wires PunchCompleteActivity's views and clicks. The constructor looks up each required view in
 * the source tree, casts it into the activity's field, and routes the dismiss icon and the repunch
 * text to the activity's onClick. The two clickable views are kept so that unbind can detach their
 * listeners. unbind also nulls every bound field and may run only once.
 */
package com.belviro.android.oa.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;
import com.belviro.android.common.view.MyTitleBar;

public class PunchCompleteActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and later calls read that null as bindings already cleared.
   */
  private PunchCompleteActivity target;

  /**
   * This and the next field hold the two clickable views, so unbind can remove their listeners
   * without looking them up again.
   */
  private View view2131297671;

  private View view2131299933;

  @UiThread
  public PunchCompleteActivity_ViewBinding(PunchCompleteActivity target) {
    // With no source given, the window's decor view is the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PunchCompleteActivity_ViewBinding(final PunchCompleteActivity target, View source) {
    this.target = target;

    View view;
    // A "required" lookup fails with the quoted field name instead of leaving the field null when
    // the id is missing or has the wrong type.
    target.myTitleBar = Utils.findRequiredViewAsType(source, R.id.myTitleBar, "field 'myTitleBar'", MyTitleBar.class);
    target.ivPunchResult = Utils.findRequiredViewAsType(source, R.id.iv_punch_result, "field 'ivPunchResult'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_del_over_hide, "field 'ivDelOverHide' and method 'onClick'");
    target.ivDelOverHide = Utils.castView(view, R.id.iv_del_over_hide, "field 'ivDelOverHide'", ImageView.class);
    view2131297671 = view;
    // The debouncing listener filters rapid repeat taps, so one burst of taps runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvPunchResult = Utils.findRequiredViewAsType(source, R.id.tv_punch_result, "field 'tvPunchResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_punch_repunch, "field 'tvPunchRepunch' and method 'onClick'");
    target.tvPunchRepunch = Utils.castView(view, R.id.tv_punch_repunch, "field 'tvPunchRepunch'", TextView.class);
    view2131299933 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llOverHide = Utils.findRequiredViewAsType(source, R.id.ll_over_hide, "field 'llOverHide'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PunchCompleteActivity target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myTitleBar = null;
    target.ivPunchResult = null;
    target.ivDelOverHide = null;
    target.tvPunchResult = null;
    target.tvPunchRepunch = null;
    target.llOverHide = null;

    // Clearing the listeners stops the views from keeping the activity reachable through the
    // anonymous click listeners.
    view2131297671.setOnClickListener(null);
    view2131297671 = null;
    view2131299933.setOnClickListener(null);
    view2131299933 = null;
  }
}
