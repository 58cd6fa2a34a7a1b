/*
 * Connects ChooseSexActivity's view fields to the views in its layout and clears them again.
 * Construction looks up each id under the source view and stores the view in the matching field.
 * unbind drops the target and nulls every field, and it may run only once.
 */
package com.belviro.android.hmt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class ChooseSexActivity_ViewBinding implements Unbinder {
  private ChooseSexActivity target;

  @UiThread
  public ChooseSexActivity_ViewBinding(ChooseSexActivity target) {
    // With no source given, the lookup runs over the activity window's decor view, so the layout
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseSexActivity_ViewBinding(ChooseSexActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type; line3 below is fetched as a plain View, so it gets no type check.
    target.topIvLeft = Utils.findRequiredViewAsType(source, R.id.top_iv_left, "field 'topIvLeft'", ImageView.class);
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
    target.lyBack = Utils.findRequiredViewAsType(source, R.id.ly_back, "field 'lyBack'", LinearLayout.class);
    target.ivMan = Utils.findRequiredViewAsType(source, R.id.iv_man, "field 'ivMan'", ImageView.class);
    target.rlMan = Utils.findRequiredViewAsType(source, R.id.rl_man, "field 'rlMan'", RelativeLayout.class);
    target.line3 = Utils.findRequiredView(source, R.id.line_3, "field 'line3'");
    target.ivWomen = Utils.findRequiredViewAsType(source, R.id.iv_women, "field 'ivWomen'", ImageView.class);
    target.rlWomen = Utils.findRequiredViewAsType(source, R.id.rl_women, "field 'rlWomen'", RelativeLayout.class);
    target.activityChooseSex = Utils.findRequiredViewAsType(source, R.id.activity_choose_sex, "field 'activityChooseSex'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseSexActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topIvLeft = null;
    target.tvBack = null;
    target.lyBack = null;
    target.ivMan = null;
    target.rlMan = null;
    target.line3 = null;
    target.ivWomen = null;
    target.rlWomen = null;
    target.activityChooseSex = null;
  }
}
