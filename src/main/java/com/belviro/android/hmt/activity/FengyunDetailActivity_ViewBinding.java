/*
 * Binds fifteen views of FengyunDetailActivity to its fields by resource id and sets them back to
 * null in unbind. No click listeners are attached here.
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

public class FengyunDetailActivity_ViewBinding implements Unbinder {
  private FengyunDetailActivity target;

  @UiThread
  public FengyunDetailActivity_ViewBinding(FengyunDetailActivity target) {
    // Looks views up from the window's decor view, which only holds them after the content view is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FengyunDetailActivity_ViewBinding(FengyunDetailActivity target, View source) {
    this.target = target;

    // Field and id names do not always match, as btTermal with bt_terminal here; the id decides
    // which view is bound.
    target.btTermal = Utils.findRequiredViewAsType(source, R.id.bt_terminal, "field 'btTermal'", TextView.class);
    target.tvGoshop = Utils.findRequiredViewAsType(source, R.id.tv_go_shop, "field 'tvGoshop'", TextView.class);
    // Every lookup is required: a missing id or a view of another type throws, naming the field
    // from the quoted text.
    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_QR_code, "field 'ivQrCode'", ImageView.class);
    target.lyBack = Utils.findRequiredViewAsType(source, R.id.ly_back, "field 'lyBack'", LinearLayout.class);
    // ivMoreOper is found under fengyun_operation and tvFYName under tv_name, so layout edits must
    // keep those ids.
    target.ivMoreOper = Utils.findRequiredViewAsType(source, R.id.fengyun_operation, "field 'ivMoreOper'", ImageView.class);
    target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    target.tvFYName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvFYName'", TextView.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'tvCompanyName'", TextView.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    target.tvContactPhone = Utils.findRequiredViewAsType(source, R.id.tv_contact_phone, "field 'tvContactPhone'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    // rlMessage and tvMessage are bound as separate fields, so the container and its text can be
    // changed independently.
    target.rlMessage = Utils.findRequiredViewAsType(source, R.id.rl_message, "field 'rlMessage'", RelativeLayout.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FengyunDetailActivity target = this.target;
    // Guards against a second unbind; target is nulled right after, so the check works.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the activity from holding views once the bindings are released.
    target.btTermal = null;
    target.tvGoshop = null;
    target.ivQrCode = null;
    target.lyBack = null;
    target.ivMoreOper = null;
    target.tvTop = null;
    target.ivPic = null;
    target.tvFYName = null;
    target.tvCompanyName = null;
    target.tvContactName = null;
    target.tvContactPhone = null;
    target.tvEmail = null;
    target.tvAddress = null;
    target.rlMessage = null;
    target.tvMessage = null;
  }
}
