/*
 * Connects the fields of a RefuseJoinGroupActivity to views in an inflated layout and later
 * disconnects them, following the ButterKnife Unbinder contract. Construction looks up each view
 * by resource id and writes it into the matching field on the target. unbind then nulls those
 * fields once, and a second call fails.
 */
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

public class RefuseJoinGroupActivity_ViewBinding implements Unbinder {
  private RefuseJoinGroupActivity target;

  @UiThread
  public RefuseJoinGroupActivity_ViewBinding(RefuseJoinGroupActivity target) {
    // Uses the window's decor view as the lookup root, so the whole window is searched; the
    // activity's content view must already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RefuseJoinGroupActivity_ViewBinding(RefuseJoinGroupActivity target, View source) {
    // Kept so unbind can reach the same activity; it also marks whether the bindings are still
    // live.
    this.target = target;

    // Each lookup is required: a missing id or a view of another type throws, and the quoted field
    // text labels that error.
    target.topIvLeft = Utils.findRequiredViewAsType(source, R.id.top_iv_left, "field 'topIvLeft'", ImageView.class);
    target.lyBack = Utils.findRequiredViewAsType(source, R.id.ly_back, "field 'lyBack'", LinearLayout.class);
    target.topTv = Utils.findRequiredViewAsType(source, R.id.top_tv, "field 'topTv'", TextView.class);
    target.datilDataTop = Utils.findRequiredViewAsType(source, R.id.datil_data_top, "field 'datilDataTop'", LinearLayout.class);
    target.ivHeadpic = Utils.findRequiredViewAsType(source, R.id.iv_headpic, "field 'ivHeadpic'", ImageView.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    target.tvRefuse = Utils.findRequiredViewAsType(source, R.id.tv_refuse, "field 'tvRefuse'", TextView.class);
    target.activityRefuseJoinGroup = Utils.findRequiredViewAsType(source, R.id.activity_refuse_join_group, "field 'activityRefuseJoinGroup'", LinearLayout.class);
    target.tvRefuseReason = Utils.findRequiredViewAsType(source, R.id.tv_refuse_reason, "field 'tvRefuseReason'", TextView.class);
    target.tvDealname = Utils.findRequiredViewAsType(source, R.id.tv_dealname, "field 'tvDealname'", TextView.class);
    target.btnApplyagain = Utils.findRequiredViewAsType(source, R.id.btn_applyagain, "field 'btnApplyagain'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RefuseJoinGroupActivity target = this.target;
    // The target is cleared below, so this check makes a repeated unbind fail instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the activity no longer hold its views through these
    // fields after unbinding.
    target.topIvLeft = null;
    target.lyBack = null;
    target.topTv = null;
    target.datilDataTop = null;
    target.ivHeadpic = null;
    target.tvGroupName = null;
    target.tvRefuse = null;
    target.activityRefuseJoinGroup = null;
    target.tvRefuseReason = null;
    target.tvDealname = null;
    target.btnApplyagain = null;
  }
}
