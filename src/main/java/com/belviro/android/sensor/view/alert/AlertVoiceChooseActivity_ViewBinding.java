/*
 * Connects the alert voice chooser to its layout: the constructor finds the setting icon, the
 * voice mode radio group, the title text and the back, long alert, short alert and
 * tv_selience_alert views, and stores the three fields on the activity. All five clickable views
 * route to one onViewClicked, so the handler has to branch on view id. unbind detaches all five
 * listeners and nulls the fields, and it may run only once per binding.
 */
package com.belviro.android.sensor.view.alert;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds AlertVoiceChooseActivity's views and click handlers (written in the form ButterKnife generates).
 */
public class AlertVoiceChooseActivity_ViewBinding implements Unbinder {
  private AlertVoiceChooseActivity target;

  private View viewiv_back;
  private View viewiv_setting;
  private View viewll_long_alert;
  private View viewll_short_alert;
  private View viewtv_selience_alert;

  @UiThread
  public AlertVoiceChooseActivity_ViewBinding(AlertVoiceChooseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlertVoiceChooseActivity_ViewBinding(final AlertVoiceChooseActivity target, View source) {
    this.target = target;

    View view;
    // The setting icon is both a field and a click source, so one lookup is reused: it is kept in
    // viewiv_setting for unbind and cast to ImageView for the field.
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.iv_setting, "field 'ivSetting' and method 'onViewClicked'");
    target.ivSetting = Utils.castView(view, com.example.com.belviro.R.id.iv_setting, "field 'ivSetting'", android.widget.ImageView.class);
    viewiv_setting = view;
    // The debouncing listener drops further taps until the main thread has moved on, so a fast
    // double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that are only fields need no listener, so each is looked up and cast in one call; a
    // missing id or a wrong type throws at bind time.
    target.rgVoiceMode = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.rg_voice_mode, "field 'rgVoiceMode'", android.widget.RadioGroup.class);
    target.textTopTitle = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.text_top_title, "field 'textTopTitle'", android.widget.TextView.class);
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.iv_back, "method 'onViewClicked'");
    viewiv_back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.ll_long_alert, "method 'onViewClicked'");
    viewll_long_alert = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.ll_short_alert, "method 'onViewClicked'");
    viewll_short_alert = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.tv_selience_alert, "method 'onViewClicked'");
    viewtv_selience_alert = view;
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
    AlertVoiceChooseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind stops at the check above.
    this.target = null;

    target.ivSetting = null;
    target.rgVoiceMode = null;
    target.textTopTitle = null;

    // Removing the listeners drops the anonymous classes that hold the final target, so the views
    // stop pointing back to the activity.
    viewiv_back.setOnClickListener(null);
    viewiv_back = null;
    viewiv_setting.setOnClickListener(null);
    viewiv_setting = null;
    viewll_long_alert.setOnClickListener(null);
    viewll_long_alert = null;
    viewll_short_alert.setOnClickListener(null);
    viewll_short_alert = null;
    viewtv_selience_alert.setOnClickListener(null);
    viewtv_selience_alert = null;
  }
}
