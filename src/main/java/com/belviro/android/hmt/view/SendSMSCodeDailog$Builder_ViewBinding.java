/*
 * A ButterKnife binding for SendSMSCodeDailog.Builder. The constructor finds four required views
 * under source and assigns them to the Builder's fields, and unbind clears them. It is created
 * through ButterKnife.bind(this, view) in Builder.build.
 */
package com.belviro.android.hmt.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class SendSMSCodeDailog$Builder_ViewBinding implements Unbinder {
  private SendSMSCodeDailog.Builder target;

  @UiThread
  public SendSMSCodeDailog$Builder_ViewBinding(SendSMSCodeDailog.Builder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or has the wrong type, naming the field in
    // the message.
    target.mTvSendSmsTitle = Utils.findRequiredViewAsType(source, R.id.tv_send_sms_title, "field 'mTvSendSmsTitle'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", EditText.class);
    target.mConfirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'mConfirm'", TextView.class);
    target.mBtRefetch = Utils.findRequiredViewAsType(source, R.id.bt_refetch, "field 'mBtRefetch'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendSMSCodeDailog.Builder target = this.target;
    // Unbinding is one-shot; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSendSmsTitle = null;
    target.mTvContent = null;
    target.mConfirm = null;
    target.mBtRefetch = null;
  }
}
