/*
 * Assigns ProfitActivity's view fields from views found by id, and sets them back to null on
 * unbind. The one-argument constructor searches the activity's decor view. Each lookup requires
 * the view to exist with the given type, so a missing or mistyped view fails at bind time rather
 * than later. iv_back is resolved through the photo picker library's R class, and the other ids
 * through the app's R class.
 */
package com.belviro.android.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.lxz.photopicker.R;

public class ProfitActivity_ViewBinding implements Unbinder {
  private ProfitActivity target;

  @UiThread
  public ProfitActivity_ViewBinding(ProfitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfitActivity_ViewBinding(ProfitActivity target, View source) {
    this.target = target;

    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mIvCalendar = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.iv_calendar, "field 'mIvCalendar'", ImageButton.class);
    target.mTvTotalProfit = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.tv_total_profit, "field 'mTvTotalProfit'", TextView.class);
    target.mRlProfitTop = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.rl_profit_top, "field 'mRlProfitTop'", RelativeLayout.class);
    target.mActivityProfit = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.activity_profit, "field 'mActivityProfit'", RelativeLayout.class);
    target.mRlEmptyview = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.rl_emptyview, "field 'mRlEmptyview'", RelativeLayout.class);
    target.mRv_profit = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.rv_profit, "field 'mRv_profit'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfitActivity target = this.target;
    // A second unbind throws instead of passing silently; the target reference is cleared first,
    // then each bound field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mIvCalendar = null;
    target.mTvTotalProfit = null;
    target.mRlProfitTop = null;
    target.mActivityProfit = null;
    target.mRlEmptyview = null;
    target.mRv_profit = null;
  }
}
