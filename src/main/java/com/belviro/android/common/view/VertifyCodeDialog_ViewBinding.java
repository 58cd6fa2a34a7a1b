/*
 * Fills the dialog's four view fields by id from a root view and clears them on unbind. The
 * one-argument constructor uses the dialog's decor view, so it works only once the content view is
 * set. findRequiredViewAsType throws when an id is missing or belongs to a view of another type.
 */
package com.belviro.android.common.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class VertifyCodeDialog_ViewBinding implements Unbinder {
  private VertifyCodeDialog target;

  @UiThread
  public VertifyCodeDialog_ViewBinding(VertifyCodeDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VertifyCodeDialog_ViewBinding(VertifyCodeDialog target, View source) {
    this.target = target;

    target.mEtVertifycode = Utils.findRequiredViewAsType(source, R.id.et_vertifycode, "field 'mEtVertifycode'", EditText.class);
    target.mIvVertifycode = Utils.findRequiredViewAsType(source, R.id.iv_vertifycode, "field 'mIvVertifycode'", ImageView.class);
    target.mTvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'mTvOk'", TextView.class);
    target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before the fields, so a second unbind throws instead of running again.
    VertifyCodeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtVertifycode = null;
    target.mIvVertifycode = null;
    target.mTvOk = null;
    target.mTvCancel = null;
  }
}
