/*
 * Binds DailyDetailActivity's header view fields by id from a source view and clears them again on
 * unbind. The constructor looks up each required view and casts it to the field's type; unbind
 * sets every field back to null and can succeed only once.
 */
package com.belviro.android.oa.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class DailyDetailActivity_ViewBinding implements Unbinder {
  private DailyDetailActivity target;

  @UiThread
  public DailyDetailActivity_ViewBinding(DailyDetailActivity target) {
    // This form searches the whole window's view tree; the activity itself binds with headView as
    // the source.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DailyDetailActivity_ViewBinding(DailyDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type, naming the
    // field through the string in its error.
    target.ivHeadpic = Utils.findRequiredViewAsType(source, R.id.iv_headpic, "field 'ivHeadpic'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivMsg = Utils.findRequiredViewAsType(source, R.id.iv_msg, "field 'ivMsg'", ImageView.class);
    target.rlDetailOtherlog = Utils.findRequiredViewAsType(source, R.id.rl_detail_otherlog, "field 'rlDetailOtherlog'", RelativeLayout.class);
    // line1 and line2 are plain View fields, so they are looked up without a cast.
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.tagTodayFinish = Utils.findRequiredViewAsType(source, R.id.tag_today_finish, "field 'tagTodayFinish'", TextView.class);
    target.tvTodayFinish = Utils.findRequiredViewAsType(source, R.id.tv_today_finish, "field 'tvTodayFinish'", TextView.class);
    target.tagNoFinish = Utils.findRequiredViewAsType(source, R.id.tag_no_finish, "field 'tagNoFinish'", TextView.class);
    target.tvNoFinish = Utils.findRequiredViewAsType(source, R.id.tv_no_finish, "field 'tvNoFinish'", TextView.class);
    target.tagNextPlan = Utils.findRequiredViewAsType(source, R.id.tag_next_plan, "field 'tagNextPlan'", TextView.class);
    target.tvNextPlan = Utils.findRequiredViewAsType(source, R.id.tv_next_plan, "field 'tvNextPlan'", TextView.class);
    target.tagNeedHelp = Utils.findRequiredViewAsType(source, R.id.tag_need_help, "field 'tagNeedHelp'", TextView.class);
    target.tvNeedHelp = Utils.findRequiredViewAsType(source, R.id.tv_need_help, "field 'tvNeedHelp'", TextView.class);
    target.rlNeedHelp = Utils.findRequiredViewAsType(source, R.id.rl_need_help, "field 'rlNeedHelp'", RelativeLayout.class);
    target.rvUrl = Utils.findRequiredViewAsType(source, R.id.rv_url, "field 'rvUrl'", RecyclerView.class);
    target.rvLog = Utils.findRequiredViewAsType(source, R.id.rv_log, "field 'rvLog'", RecyclerView.class);
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.tvSendName = Utils.findRequiredViewAsType(source, R.id.tv_send_name, "field 'tvSendName'", TextView.class);
    target.rlSendName = Utils.findRequiredViewAsType(source, R.id.rl_send_name, "field 'rlSendName'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyDetailActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is set to null, so the activity keeps no reference to these header views
    // after unbinding.
    target.ivHeadpic = null;
    target.tvName = null;
    target.tvTime = null;
    target.ivMsg = null;
    target.rlDetailOtherlog = null;
    target.line1 = null;
    target.tagTodayFinish = null;
    target.tvTodayFinish = null;
    target.tagNoFinish = null;
    target.tvNoFinish = null;
    target.tagNextPlan = null;
    target.tvNextPlan = null;
    target.tagNeedHelp = null;
    target.tvNeedHelp = null;
    target.rlNeedHelp = null;
    target.rvUrl = null;
    target.rvLog = null;
    target.line2 = null;
    target.tvSendName = null;
    target.rlSendName = null;
  }
}
