/*
 * Binds the view fields of a FirstPayNoticeAdapter.ViewHolder by looking each one up by id in a
 * root view and checking it has the expected class, and later clears those fields again. The
 * constructor does every lookup at once, so the holder is fully populated before it is used.
 * unbind must come after construction and works only once, because it drops the stored target and
 * a second call then throws IllegalStateException.
 */
package com.belviro.android.hmt.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class FirstPayNoticeAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; null once unbind has run, which is how repeated
   * unbinding is detected.
   */
  private FirstPayNoticeAdapter.ViewHolder target;

  @UiThread
  public FirstPayNoticeAdapter$ViewHolder_ViewBinding(FirstPayNoticeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is of another class, and the
    // message names the field string; the layout must therefore contain all seventeen ids below.
    target.tvTitleTime = Utils.findRequiredViewAsType(source, R.id.tv_title_time, "field 'tvTitleTime'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvHide = Utils.findRequiredViewAsType(source, R.id.tv_hide, "field 'tvHide'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvFirstKey = Utils.findRequiredViewAsType(source, R.id.tv_first_key, "field 'tvFirstKey'", TextView.class);
    target.tvFirstValue = Utils.findRequiredViewAsType(source, R.id.tv_first_value, "field 'tvFirstValue'", TextView.class);
    target.llTextFirst = Utils.findRequiredViewAsType(source, R.id.ll_text_first, "field 'llTextFirst'", LinearLayout.class);
    target.tvSecondKey = Utils.findRequiredViewAsType(source, R.id.tv_second_key, "field 'tvSecondKey'", TextView.class);
    target.tvSecondValue = Utils.findRequiredViewAsType(source, R.id.tv_second_value, "field 'tvSecondValue'", TextView.class);
    target.llTextSecond = Utils.findRequiredViewAsType(source, R.id.ll_text_second, "field 'llTextSecond'", LinearLayout.class);
    target.tvThirdKey = Utils.findRequiredViewAsType(source, R.id.tv_third_key, "field 'tvThirdKey'", TextView.class);
    target.tvThirdValue = Utils.findRequiredViewAsType(source, R.id.tv_third_value, "field 'tvThirdValue'", TextView.class);
    target.llTextThird = Utils.findRequiredViewAsType(source, R.id.ll_text_third, "field 'llTextThird'", LinearLayout.class);
    target.tvFourthKey = Utils.findRequiredViewAsType(source, R.id.tv_fourth_key, "field 'tvFourthKey'", TextView.class);
    target.tvFourthValue = Utils.findRequiredViewAsType(source, R.id.tv_fourth_value, "field 'tvFourthValue'", TextView.class);
    target.llTextFourth = Utils.findRequiredViewAsType(source, R.id.ll_text_fourth, "field 'llTextFourth'", LinearLayout.class);
    target.llMoney = Utils.findRequiredViewAsType(source, R.id.ll_money, "field 'llMoney'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Works on a local copy so the shared reference can be cleared before the fields are nulled.
    FirstPayNoticeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first means any later unbind call hits the guard above rather than
    // nulling fields twice.
    this.target = null;

    // Nulling every field lets the views be released even if the holder object itself stays
    // reachable.
    target.tvTitleTime = null;
    target.tvTitle = null;
    target.tvHide = null;
    target.tvMoney = null;
    target.tvFirstKey = null;
    target.tvFirstValue = null;
    target.llTextFirst = null;
    target.tvSecondKey = null;
    target.tvSecondValue = null;
    target.llTextSecond = null;
    target.tvThirdKey = null;
    target.tvThirdValue = null;
    target.llTextThird = null;
    target.tvFourthKey = null;
    target.tvFourthValue = null;
    target.llTextFourth = null;
    target.llMoney = null;
  }
}
