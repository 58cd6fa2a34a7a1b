package com.belviro.android.hmt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

/**
 * Binds KickOutGroupActivity's fields. Each lookup fails with an exception if the id is missing
 * from the layout or has a different view type.
 */
public class KickOutGroupActivity_ViewBinding implements Unbinder {
  private KickOutGroupActivity target;

  @UiThread
  public KickOutGroupActivity_ViewBinding(KickOutGroupActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KickOutGroupActivity_ViewBinding(KickOutGroupActivity target, View source) {
    this.target = target;

    target.topIvLeft = Utils.findRequiredViewAsType(source, R.id.top_iv_left, "field 'topIvLeft'", ImageView.class);
    target.lyBack = Utils.findRequiredViewAsType(source, R.id.ly_back, "field 'lyBack'", LinearLayout.class);
    target.topTv = Utils.findRequiredViewAsType(source, R.id.top_tv, "field 'topTv'", TextView.class);
    target.datilDataTop = Utils.findRequiredViewAsType(source, R.id.datil_data_top, "field 'datilDataTop'", LinearLayout.class);
    target.ivHeadpic = Utils.findRequiredViewAsType(source, R.id.iv_headpic, "field 'ivHeadpic'", ImageView.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    target.tvRefuse = Utils.findRequiredViewAsType(source, R.id.tv_refuse, "field 'tvRefuse'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvDealname = Utils.findRequiredViewAsType(source, R.id.tv_dealname, "field 'tvDealname'", TextView.class);
    target.btnApplyagain = Utils.findRequiredViewAsType(source, R.id.btn_applyagain, "field 'btnApplyagain'", Button.class);
    target.activityKickOutGroup = Utils.findRequiredViewAsType(source, R.id.activity_kick_out_group, "field 'activityKickOutGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KickOutGroupActivity target = this.target;
    // Bindings can be cleared only once. A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are nulled, so a repeated call fails at the check
    // above.
    this.target = null;

    target.topIvLeft = null;
    target.lyBack = null;
    target.topTv = null;
    target.datilDataTop = null;
    target.ivHeadpic = null;
    target.tvGroupName = null;
    target.tvRefuse = null;
    target.tvTime = null;
    target.tvDealname = null;
    target.btnApplyagain = null;
    target.activityKickOutGroup = null;
  }
}
