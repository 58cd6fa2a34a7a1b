/*
 * Wires the five view fields of ProfitAdapter.ProfitHolder to the views in an inflated item_profit
 * row, and later clears them. ButterKnife.bind in the holder's constructor reaches this class,
 * which does every lookup at once. unbind reverses the lookups and may run only once.
 */
package com.belviro.android.common.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class ProfitAdapter$ProfitHolder_ViewBinding implements Unbinder {
  private ProfitAdapter.ProfitHolder target;

  @UiThread public ProfitAdapter$ProfitHolder_ViewBinding(ProfitAdapter.ProfitHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so a field is never left null.
    target.mTvTagDivident = Utils.findRequiredViewAsType(source, R.id.tv_tag_divident, "field 'mTvTagDivident'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mTvProfit = Utils.findRequiredViewAsType(source, R.id.tv_profit, "field 'mTvProfit'", TextView.class);
    target.mRlyear = Utils.findRequiredViewAsType(source, R.id.rl_year, "field 'mRlyear'", RelativeLayout.class);
    target.mTvyear = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'mTvyear'", TextView.class);
  }

  @Override @CallSuper public void unbind() {
    ProfitAdapter.ProfitHolder target = this.target;
    // target is cleared before the fields are nulled, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTagDivident = null;
    target.mTvDate = null;
    target.mTvProfit = null;
    target.mRlyear = null;
    target.mTvyear = null;
  }
}
