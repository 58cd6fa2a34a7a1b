/*
 * Connects PunchActivity's annotated fields to views in its layout. It also routes clicks on the
 * refresh icon, the punch button, the finish row and the overtime close icon to the activity's
 * onClick. The constructor looks up each view by id and stores it into the activity, keeping the
 * four clickable views in its own fields. unbind clears the activity's view fields and those four
 * listeners, and can run only once.
 */
package com.belviro.android.oa.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;
import com.belviro.android.common.view.MyTitleBar;

public class PunchActivity_ViewBinding implements Unbinder {
  private PunchActivity target;

  private View viewIvPunchRefresh;
  private View viewRlPunchPunching;
  private View viewRlFinishTitle;
  private View viewIvDelOverHide;

  @UiThread
  public PunchActivity_ViewBinding(PunchActivity target) {
    // Binds against the window's decor view, so the content view must already be set, as
    // initVariables does before calling ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PunchActivity_ViewBinding(final PunchActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with the quoted field name when the id is absent from source or the view
    // has another type, so a renamed layout id fails here at bind time rather than later.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.myTitleBar, "field 'titleBar'", MyTitleBar.class);
    target.ivPunchLocation = Utils.findRequiredViewAsType(source, R.id.iv_punch_location, "field 'ivPunchLocation'", ImageView.class);
    target.tvPunchRange = Utils.findRequiredViewAsType(source, R.id.tv_punch_range, "field 'tvPunchRange'", TextView.class);
    target.tvPunchLocation = Utils.findRequiredViewAsType(source, R.id.tv_punch_location, "field 'tvPunchLocation'", TextView.class);
    target.rlPunchLocation = Utils.findRequiredViewAsType(source, R.id.rl_punch_location, "field 'rlPunchLocation'", RelativeLayout.class);
    target.tvPunchTime = Utils.findRequiredViewAsType(source, R.id.tv_punch_time, "field 'tvPunchTime'", TextView.class);
    // Views with a click handler are found first, then cast, and kept in a field so unbind can
    // remove their listener.
    view = Utils.findRequiredView(source, R.id.iv_punch_refresh, "field 'ivPunchRefresh' and method 'onClick'");
    target.ivPunchRefresh = Utils.castView(view, R.id.iv_punch_refresh, "field 'ivPunchRefresh'", ImageView.class);
    viewIvPunchRefresh = view;
    // DebouncingOnClickListener filters rapid repeat clicks and runs before the activity's own
    // 1000 ms gap check in onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivPunching = Utils.findRequiredViewAsType(source, R.id.iv_punching, "field 'ivPunching'", ImageView.class);
    target.activityPunch = Utils.findRequiredViewAsType(source, R.id.activity_punch, "field 'activityPunch'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_punch_punching, "field 'rlPunchPunching' and method 'onClick'");
    target.rlPunchPunching = Utils.castView(view, R.id.rl_punch_punching, "field 'rlPunchPunching'", RelativeLayout.class);
    viewRlPunchPunching = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_finish_title, "field 'rlFinishTitle' and method 'onClick'");
    target.rlFinishTitle = Utils.castView(view, R.id.rl_finish_title, "field 'rlFinishTitle'", RelativeLayout.class);
    viewRlFinishTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvPunchHint = Utils.findRequiredViewAsType(source, R.id.tv_punch_hint, "field 'tvPunchHint'", TextView.class);
    target.tvHintBottom = Utils.findRequiredViewAsType(source, R.id.tv_hint_bottom, "field 'tvHintBottom'", TextView.class);
    target.llOverHide = Utils.findRequiredViewAsType(source, R.id.ll_over_hide, "field 'llOverHide'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_del_over_hide, "field 'ivDelOverHide' and method 'onClick'");
    target.ivDelOverHide = Utils.castView(view, R.id.iv_del_over_hide, "field 'ivDelOverHide'", ImageView.class);
    viewIvDelOverHide = view;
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
    PunchActivity target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields stops the activity from holding on to its views after unbind.
    target.titleBar = null;
    target.ivPunchLocation = null;
    target.tvPunchRange = null;
    target.tvPunchLocation = null;
    target.rlPunchLocation = null;
    target.tvPunchTime = null;
    target.ivPunchRefresh = null;
    target.ivPunching = null;
    target.activityPunch = null;
    target.rlPunchPunching = null;
    target.rlFinishTitle = null;
    target.tvPunchHint = null;
    target.tvHintBottom = null;
    target.llOverHide = null;
    target.ivDelOverHide = null;

    // Removing each listener drops its reference to the activity, so the views no longer keep it
    // reachable.
    viewIvPunchRefresh.setOnClickListener(null);
    viewIvPunchRefresh = null;
    viewRlPunchPunching.setOnClickListener(null);
    viewRlPunchPunching = null;
    viewRlFinishTitle.setOnClickListener(null);
    viewRlFinishTitle = null;
    viewIvDelOverHide.setOnClickListener(null);
    viewIvDelOverHide = null;
  }
}
