/*
 * Links each view field of WriteDailyActivity to the layout view with the matching id, and
 * releases those links again. The one-argument constructor searches the activity window's decor
 * view, while the two-argument one searches any given root. Each lookup fails when the id is
 * missing or the view has another type. unbind nulls every field and may be called only once per
 * binding.
 */
package com.belviro.android.oa.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;
import com.belviro.android.seller.view.FlowLayout;

public class WriteDailyActivity_ViewBinding implements Unbinder {
  private WriteDailyActivity target;

  @UiThread
  public WriteDailyActivity_ViewBinding(WriteDailyActivity target) {
    // Searches the whole window, so the content view must already be set, as initView does before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WriteDailyActivity_ViewBinding(WriteDailyActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the failure message if the id is absent or the view is
    // not of the given class.
    target.topIvLeft = Utils.findRequiredViewAsType(source, R.id.top_iv_left, "field 'topIvLeft'", ImageView.class);
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
    target.lyBack = Utils.findRequiredViewAsType(source, R.id.ly_back, "field 'lyBack'", LinearLayout.class);
    target.topTv = Utils.findRequiredViewAsType(source, R.id.top_tv, "field 'topTv'", TextView.class);
    target.etTodayComplete = Utils.findRequiredViewAsType(source, R.id.et_today_complete, "field 'etTodayComplete'", EditText.class);
    target.etTodayUnfinished = Utils.findRequiredViewAsType(source, R.id.et_today_unfinished, "field 'etTodayUnfinished'", EditText.class);
    target.etNextPlan = Utils.findRequiredViewAsType(source, R.id.et_next_plan, "field 'etNextPlan'", EditText.class);
    target.rvAddperson = Utils.findRequiredViewAsType(source, R.id.rv_addperson, "field 'rvAddperson'", RecyclerView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    target.ivAddurl = Utils.findRequiredViewAsType(source, R.id.iv_addurl, "field 'ivAddurl'", ImageView.class);
    target.flUrl = Utils.findRequiredViewAsType(source, R.id.fl_url, "field 'flUrl'", FlowLayout.class);
    target.tvTodayComplete = Utils.findRequiredViewAsType(source, R.id.tv_today_complete, "field 'tvTodayComplete'", TextView.class);
    target.tvTodayUnfinished = Utils.findRequiredViewAsType(source, R.id.tv_today_unfinished, "field 'tvTodayUnfinished'", TextView.class);
    target.tvNextPlan = Utils.findRequiredViewAsType(source, R.id.tv_next_plan, "field 'tvNextPlan'", TextView.class);
    target.tvNeedHelp = Utils.findRequiredViewAsType(source, R.id.tv_need_help, "field 'tvNeedHelp'", TextView.class);
    target.etNeedHelp = Utils.findRequiredViewAsType(source, R.id.et_need_help, "field 'etNeedHelp'", EditText.class);
    target.llHelp = Utils.findRequiredViewAsType(source, R.id.ll_help, "field 'llHelp'", LinearLayout.class);
    target.tvAddlog = Utils.findRequiredViewAsType(source, R.id.tv_addlog, "field 'tvAddlog'", TextView.class);
    target.rvAddlog = Utils.findRequiredViewAsType(source, R.id.rv_addlog, "field 'rvAddlog'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WriteDailyActivity target = this.target;
    // A second call throws, because the first call cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these releases the activity's hold on its views. The activity must not use any of
    // these fields after unbind.
    target.topIvLeft = null;
    target.tvBack = null;
    target.lyBack = null;
    target.topTv = null;
    target.etTodayComplete = null;
    target.etTodayUnfinished = null;
    target.etNextPlan = null;
    target.rvAddperson = null;
    target.btnSubmit = null;
    target.ivAddurl = null;
    target.flUrl = null;
    target.tvTodayComplete = null;
    target.tvTodayUnfinished = null;
    target.tvNextPlan = null;
    target.tvNeedHelp = null;
    target.etNeedHelp = null;
    target.llHelp = null;
    target.tvAddlog = null;
    target.rvAddlog = null;
  }
}
