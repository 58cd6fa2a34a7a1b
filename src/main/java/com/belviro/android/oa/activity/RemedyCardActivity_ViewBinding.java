/*
 * Finds each of the activity's view fields by id in a source view, checks that the view exists and
 * has the expected class, and assigns it; unbind later sets the same fields back to null. The
 * one-argument constructor uses the window's decor view as the source, so the content view must
 * already be set.
 */
package com.belviro.android.oa.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;
import com.belviro.android.oa.view.OaSelectItem;

public class RemedyCardActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; afterwards it is null, which is how a second unbind is detected.
   */
  private RemedyCardActivity target;

  @UiThread
  public RemedyCardActivity_ViewBinding(RemedyCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemedyCardActivity_ViewBinding(RemedyCardActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class throws, and the message includes the quoted field
    // name.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
    target.edLeaveReason = Utils.findRequiredViewAsType(source, R.id.ed_leave_reason, "field 'edLeaveReason'", EditText.class);
    target.osiBukaShift = Utils.findRequiredViewAsType(source, R.id.osi_buka_shift, "field 'osiBukaShift'", OaSelectItem.class);
    target.osiBukaTime = Utils.findRequiredViewAsType(source, R.id.osi_buka_time, "field 'osiBukaTime'", OaSelectItem.class);
    target.rcFiles = Utils.findRequiredViewAsType(source, R.id.rc_files, "field 'rcFiles'", RecyclerView.class);
    target.rcPeople = Utils.findRequiredViewAsType(source, R.id.rc_people, "field 'rcPeople'", RecyclerView.class);
    target.btCommit = Utils.findRequiredViewAsType(source, R.id.bt_commit, "field 'btCommit'", Button.class);
    target.svParent = Utils.findRequiredViewAsType(source, R.id.sv_parent, "field 'svParent'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemedyCardActivity target = this.target;
    // A second call to unbind fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.tvTop = null;
    target.edLeaveReason = null;
    target.osiBukaShift = null;
    target.osiBukaTime = null;
    target.rcFiles = null;
    target.rcPeople = null;
    target.btCommit = null;
    target.svParent = null;
  }
}
