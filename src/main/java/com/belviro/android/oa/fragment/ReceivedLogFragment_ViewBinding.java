/*
 * Connects ReceivedLogFragment's bound fields to views in the inflated layout, and clears them
 * again on unbind. The constructor looks up each view by id, casts it to the field's type and
 * assigns it directly into the fragment. unbind takes the fragment out of this object first and
 * then sets the same fields to null, so a second unbind throws instead of clearing twice.
 */
package com.belviro.android.oa.fragment;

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

public class ReceivedLogFragment_ViewBinding implements Unbinder {
  private ReceivedLogFragment target;

  @UiThread
  public ReceivedLogFragment_ViewBinding(ReceivedLogFragment target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if its id is absent or holds a view of another
    // type, so the layout must contain all sixteen views.
    target.rlScreening = Utils.findRequiredViewAsType(source, R.id.rl_screening, "field 'rlScreening'", RelativeLayout.class);
    target.rvReceivedlog = Utils.findRequiredViewAsType(source, R.id.rv_receivedlog, "field 'rvReceivedlog'", RecyclerView.class);
    target.tvStarttime = Utils.findRequiredViewAsType(source, R.id.tv_starttime, "field 'tvStarttime'", TextView.class);
    target.idNameEnter = Utils.findRequiredViewAsType(source, R.id.id_name_enter, "field 'idNameEnter'", ImageView.class);
    target.rlStarttime = Utils.findRequiredViewAsType(source, R.id.rl_starttime, "field 'rlStarttime'", RelativeLayout.class);
    target.tvEndtime = Utils.findRequiredViewAsType(source, R.id.tv_endtime, "field 'tvEndtime'", TextView.class);
    target.idNameEnter2 = Utils.findRequiredViewAsType(source, R.id.id_name_enter2, "field 'idNameEnter2'", ImageView.class);
    target.rlEndtime = Utils.findRequiredViewAsType(source, R.id.rl_endtime, "field 'rlEndtime'", RelativeLayout.class);
    target.tvTemplate = Utils.findRequiredViewAsType(source, R.id.tv_template, "field 'tvTemplate'", TextView.class);
    target.idNameEnter3 = Utils.findRequiredViewAsType(source, R.id.id_name_enter3, "field 'idNameEnter3'", ImageView.class);
    target.tvReset = Utils.findRequiredViewAsType(source, R.id.tv_reset, "field 'tvReset'", TextView.class);
    // tv_ok must be a Button in the layout, because it is cast to that type here.
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tvOk'", Button.class);
    target.svScreening = Utils.findRequiredViewAsType(source, R.id.sv_screening, "field 'svScreening'", ScrollView.class);
    target.ivArrows = Utils.findRequiredViewAsType(source, R.id.iv_arrows, "field 'ivArrows'", ImageView.class);
    target.rvAddperson = Utils.findRequiredViewAsType(source, R.id.rv_addperson, "field 'rvAddperson'", RecyclerView.class);
    target.rlTemplate = Utils.findRequiredViewAsType(source, R.id.rl_template, "field 'rlTemplate'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReceivedLogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, each of these fragment fields is null, so the fragment must not touch its
    // views again until they are bound anew.
    target.rlScreening = null;
    target.rvReceivedlog = null;
    target.tvStarttime = null;
    target.idNameEnter = null;
    target.rlStarttime = null;
    target.tvEndtime = null;
    target.idNameEnter2 = null;
    target.rlEndtime = null;
    target.tvTemplate = null;
    target.idNameEnter3 = null;
    target.tvReset = null;
    target.tvOk = null;
    target.svScreening = null;
    target.ivArrows = null;
    target.rvAddperson = null;
    target.rlTemplate = null;
  }
}
