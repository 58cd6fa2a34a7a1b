/*
 * ButterKnife binding that, on construction, finds each view by id in the given view tree and
 * assigns it to the matching SelectLogActivity field. unbind nulls every field and can run only
 * once.
 */
package com.belviro.android.oa.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class SelectLogActivity_ViewBinding implements Unbinder {
  private SelectLogActivity target;

  @UiThread
  public SelectLogActivity_ViewBinding(SelectLogActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run; initView
    // binds only after it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectLogActivity_ViewBinding(SelectLogActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the tree or the view has another
    // type, naming the field in the message.
    target.ivArrows = Utils.findRequiredViewAsType(source, R.id.iv_arrows, "field 'ivArrows'", ImageView.class);
    target.rlScreening = Utils.findRequiredViewAsType(source, R.id.rl_screening, "field 'rlScreening'", RelativeLayout.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    target.rvSelectlog = Utils.findRequiredViewAsType(source, R.id.rv_selectlog, "field 'rvSelectlog'", RecyclerView.class);
    target.rvAddperson = Utils.findRequiredViewAsType(source, R.id.rv_addperson, "field 'rvAddperson'", RecyclerView.class);
    target.tvStarttime = Utils.findRequiredViewAsType(source, R.id.tv_starttime, "field 'tvStarttime'", TextView.class);
    target.idNameEnter = Utils.findRequiredViewAsType(source, R.id.id_name_enter, "field 'idNameEnter'", ImageView.class);
    target.rlStarttime = Utils.findRequiredViewAsType(source, R.id.rl_starttime, "field 'rlStarttime'", RelativeLayout.class);
    target.tvEndtime = Utils.findRequiredViewAsType(source, R.id.tv_endtime, "field 'tvEndtime'", TextView.class);
    target.idNameEnter2 = Utils.findRequiredViewAsType(source, R.id.id_name_enter2, "field 'idNameEnter2'", ImageView.class);
    target.rlEndtime = Utils.findRequiredViewAsType(source, R.id.rl_endtime, "field 'rlEndtime'", RelativeLayout.class);
    target.tvTemplate = Utils.findRequiredViewAsType(source, R.id.tv_template, "field 'tvTemplate'", TextView.class);
    target.idNameEnter3 = Utils.findRequiredViewAsType(source, R.id.id_name_enter3, "field 'idNameEnter3'", ImageView.class);
    target.rlTemplate = Utils.findRequiredViewAsType(source, R.id.rl_template, "field 'rlTemplate'", RelativeLayout.class);
    target.tvReset = Utils.findRequiredViewAsType(source, R.id.tv_reset, "field 'tvReset'", TextView.class);
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tvOk'", Button.class);
    target.svScreening = Utils.findRequiredViewAsType(source, R.id.sv_screening, "field 'svScreening'", ScrollView.class);
    target.activitySelectLog = Utils.findRequiredViewAsType(source, R.id.activity_select_log, "field 'activitySelectLog'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectLogActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the guard above catches any repeat call.
    this.target = null;

    target.ivArrows = null;
    target.rlScreening = null;
    target.tvConfirm = null;
    target.rvSelectlog = null;
    target.rvAddperson = null;
    target.tvStarttime = null;
    target.idNameEnter = null;
    target.rlStarttime = null;
    target.tvEndtime = null;
    target.idNameEnter2 = null;
    target.rlEndtime = null;
    target.tvTemplate = null;
    target.idNameEnter3 = null;
    target.rlTemplate = null;
    target.tvReset = null;
    target.tvOk = null;
    target.svScreening = null;
    target.activitySelectLog = null;
  }
}
