/*
 * Binds EzSettingActivity: the constructor finds each required view in source, stores it in the
 * activity's field, and wires click targets to a debouncing listener that forwards to
 * onViewClicked. Every click target is also kept in a field of this class so unbind can detach its
 * listener. unbind clears the activity's fields and the listeners, and a second call throws. Field
 * names and ids differ in places (deviceStatus is online_device_status, outLine is outline_ll), so
 * a renamed id must be changed here too.
 */
package com.belviro.android.sensor.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds EzSettingActivity's views and click handlers (written in the form ButterKnife generates).
 */
public class EzSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already gone.
   */
  private EzSettingActivity target;

  /**
   * Click-bound views kept only so unbind can remove their listeners; there are eleven, one per
   * setOnClickListener call below.
   */
  private View viewtv_device_version;
  private View viewtv_camera_version;
  private View viewiv_back;
  private View viewdevice_info;
  private View viewrl_alert_setting;
  private View viewsafe_defence;
  private View viewrl_defence;
  private View viewwifi_info;
  private View viewcamera_wifi_info;
  private View viewdelete_device;
  private View viewtog_defence;

  @UiThread
  public EzSettingActivity_ViewBinding(EzSettingActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must be set
    // before this runs or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EzSettingActivity_ViewBinding(final EzSettingActivity target, View source) {
    this.target = target;

    // One local reused for each click target in turn.
    View view;
    // findRequiredViewAsType throws IllegalStateException, quoting the description string, if the
    // id is absent or the view is of another type.
    target.textTopTitle = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.text_top_title, "field 'textTopTitle'", android.widget.TextView.class);
    target.deviceIcon = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.device_icon, "field 'deviceIcon'", android.widget.ImageView.class);
    target.deviceName = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.device_name, "field 'deviceName'", android.widget.TextView.class);
    target.deviceSerail = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.device_serail, "field 'deviceSerail'", android.widget.TextView.class);
    target.linkDevice = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.link_device, "field 'linkDevice'", android.widget.TextView.class);
    target.deviceStatus = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.online_device_status, "field 'deviceStatus'", android.widget.TextView.class);
    target.outLine = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.outline_ll, "field 'outLine'", android.widget.LinearLayout.class);
    target.detectorInfo = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.detector_info, "field 'detectorInfo'", android.widget.RelativeLayout.class);
    target.cameraInfo = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.camera_info, "field 'cameraInfo'", android.widget.RelativeLayout.class);
    target.gatewayInfo = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.gateway_info, "field 'gatewayInfo'", android.widget.RelativeLayout.class);
    target.tvCameraVersion = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.tv_camera_version_code, "field 'tvCameraVersion'", android.widget.TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.tv_device_version_code, "field 'tvVersion'", android.widget.TextView.class);
    // togDefence is both a field and a click target, so it is found once with findRequiredView,
    // then cast with castView, and the same view gets the listener.
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.tog_defence, "field 'togDefence' and method 'onViewClicked'");
    target.togDefence = Utils.castView(view, com.example.com.belviro.R.id.tog_defence, "field 'togDefence'", android.widget.ToggleButton.class);
    viewtog_defence = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances and re-enables on
    // the next main-thread post, so a quick double tap on any of these views reaches onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eleven listeners call the same onViewClicked with the clicked view, so that method
        // separates them by the view it gets.
        target.onViewClicked(p0);
      }
    });
    target.gatewayOnline = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.gateway_info_online, "field 'gatewayOnline'", android.widget.RelativeLayout.class);
    target.gatewayOutline = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.gateway_info_outline, "field 'gatewayOutline'", android.widget.RelativeLayout.class);
    target.tvMode = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.tv_mode, "field 'tvMode'", android.widget.TextView.class);
    // Click-only bindings: the activity gets no field for these views, only the listener.
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.tv_device_version, "method 'onViewClicked'");
    viewtv_device_version = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.tv_camera_version, "method 'onViewClicked'");
    viewtv_camera_version = view;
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
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.device_info, "method 'onViewClicked'");
    viewdevice_info = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.rl_alert_setting, "method 'onViewClicked'");
    viewrl_alert_setting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.safe_defence, "method 'onViewClicked'");
    viewsafe_defence = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.rl_defence, "method 'onViewClicked'");
    viewrl_defence = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.wifi_info, "method 'onViewClicked'");
    viewwifi_info = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.camera_wifi_info, "method 'onViewClicked'");
    viewcamera_wifi_info = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.delete_device, "method 'onViewClicked'");
    viewdelete_device = view;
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
    EzSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw at the check above instead of running
    // again.
    this.target = null;

    // Nulls each field the constructor set, so the activity no longer holds these views.
    target.textTopTitle = null;
    target.deviceIcon = null;
    target.deviceName = null;
    target.deviceSerail = null;
    target.linkDevice = null;
    target.deviceStatus = null;
    target.outLine = null;
    target.detectorInfo = null;
    target.cameraInfo = null;
    target.gatewayInfo = null;
    target.tvCameraVersion = null;
    target.tvVersion = null;
    target.togDefence = null;
    target.gatewayOnline = null;
    target.gatewayOutline = null;
    target.tvMode = null;

    // Each anonymous listener holds target, so removing it drops the views' references to the
    // activity.
    viewtv_device_version.setOnClickListener(null);
    viewtv_device_version = null;
    viewtv_camera_version.setOnClickListener(null);
    viewtv_camera_version = null;
    viewiv_back.setOnClickListener(null);
    viewiv_back = null;
    viewdevice_info.setOnClickListener(null);
    viewdevice_info = null;
    viewrl_alert_setting.setOnClickListener(null);
    viewrl_alert_setting = null;
    viewsafe_defence.setOnClickListener(null);
    viewsafe_defence = null;
    viewrl_defence.setOnClickListener(null);
    viewrl_defence = null;
    viewwifi_info.setOnClickListener(null);
    viewwifi_info = null;
    viewcamera_wifi_info.setOnClickListener(null);
    viewcamera_wifi_info = null;
    viewdelete_device.setOnClickListener(null);
    viewdelete_device = null;
    // tog_defence is detached last though it was bound in the middle; each detach is independent,
    // so their order has no effect.
    viewtog_defence.setOnClickListener(null);
    viewtog_defence = null;
  }
}
