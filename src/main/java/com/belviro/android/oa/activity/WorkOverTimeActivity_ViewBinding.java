/*
 * ButterKnife binding for WorkOverTimeActivity. The constructor looks up each view id in the given
 * view tree and writes it into the matching activity field. unbind nulls those same fields and
 * forgets the activity.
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

public class WorkOverTimeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses that to detect a second call.
   */
  private WorkOverTimeActivity target;

  @UiThread
  public WorkOverTimeActivity_ViewBinding(WorkOverTimeActivity target) {
    // Uses the window's decor view as the root, so every bound id must exist somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkOverTimeActivity_ViewBinding(WorkOverTimeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, naming
    // the field in the message.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.rlDelete = Utils.findRequiredViewAsType(source, R.id.rl_delete, "field 'rlDelete'", RelativeLayout.class);
    target.rlRemind = Utils.findRequiredViewAsType(source, R.id.rl_remind, "field 'rlRemind'", RelativeLayout.class);
    target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
    target.edLeaveReason = Utils.findRequiredViewAsType(source, R.id.ed_leave_reason, "field 'edLeaveReason'", EditText.class);
    target.osiStartTime = Utils.findRequiredViewAsType(source, R.id.osi_start_time, "field 'osiStartTime'", OaSelectItem.class);
    target.osiEndTime = Utils.findRequiredViewAsType(source, R.id.osi_end_time, "field 'osiEndTime'", OaSelectItem.class);
    target.osiTotalDays = Utils.findRequiredViewAsType(source, R.id.osi_total_days, "field 'osiTotalDays'", OaSelectItem.class);
    target.rcPeople = Utils.findRequiredViewAsType(source, R.id.rc_people, "field 'rcPeople'", RecyclerView.class);
    target.btCommit = Utils.findRequiredViewAsType(source, R.id.bt_commit, "field 'btCommit'", Button.class);
    target.rvParent = Utils.findRequiredViewAsType(source, R.id.rv_parent, "field 'rvParent'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkOverTimeActivity target = this.target;
    // A second unbind fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The activity reference is dropped before its fields are cleared.
    this.target = null;

    target.rlBack = null;
    target.rlDelete = null;
    target.rlRemind = null;
    target.tvTop = null;
    target.edLeaveReason = null;
    target.osiStartTime = null;
    target.osiEndTime = null;
    target.osiTotalDays = null;
    target.rcPeople = null;
    target.btCommit = null;
    target.rvParent = null;
  }
}
