/*
 * Connects the alert settings screen to its layout: the constructor finds the message switch, the
 * title text and three clickable views under the root and stores them on the activity, and unbind
 * releases them. The setting text, the back icon and the alert voice row all call onViewClicked,
 * which must tell them apart by view id. Each binding is released once; a second unbind throws.
 */
package com.belviro.android.sensor.view.alert;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds AlertSettingActivity's views and click handlers (written in the form ButterKnife generates).
 */
public class AlertSettingActivity_ViewBinding implements Unbinder {
  private AlertSettingActivity target;

  private View viewiv_back;
  private View viewrl_alert_voice;
  private View viewtv_setting;

  @UiThread
  public AlertSettingActivity_ViewBinding(AlertSettingActivity target) {
    // The window's decor view is the search root, so the content view must already be set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlertSettingActivity_ViewBinding(final AlertSettingActivity target, View source) {
    this.target = target;

    View view;
    target.msgSwitch = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.msg_switch, "field 'msgSwitch'", android.widget.ToggleButton.class);
    target.textTopTitle = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.text_top_title, "field 'textTopTitle'", android.widget.TextView.class);
    // Found once as a plain View because it is both a field and a click source: the same view is
    // kept for unbind and then cast for the field.
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.tv_setting, "field 'tvVoiceSetting' and method 'onViewClicked'");
    target.tvVoiceSetting = Utils.castView(view, com.example.com.belviro.R.id.tv_setting, "field 'tvVoiceSetting'", android.widget.TextView.class);
    viewtv_setting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.iv_back, "method 'onViewClicked'");
    viewiv_back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.rl_alert_voice, "method 'onViewClicked'");
    viewrl_alert_voice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind fails on the check above instead of touching
    // released views.
    this.target = null;

    target.msgSwitch = null;
    target.textTopTitle = null;
    target.tvVoiceSetting = null;

    viewiv_back.setOnClickListener(null);
    viewiv_back = null;
    viewrl_alert_voice.setOnClickListener(null);
    viewrl_alert_voice = null;
    viewtv_setting.setOnClickListener(null);
    viewtv_setting = null;
  }
}
