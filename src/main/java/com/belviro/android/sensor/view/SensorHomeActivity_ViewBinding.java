/*
 * Wires the views of a SensorHomeActivity into its fields and routes clicks on four of them to its
 * onViewClicked, then undoes all of it in unbind. The one-argument constructor searches the
 * window's decor view; the two-argument constructor looks up each id under the given root, casts
 * it to the field's type, and keeps the four clickable views so their listeners can be removed
 * later. unbind is meant to run once, after which the activity holds no bound views.
 */
package com.belviro.android.sensor.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class SensorHomeActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which is how a second unbind is detected.
   */
  private SensorHomeActivity target;

  /**
   * The four View fields hold the clickable views only so unbind can detach their listeners.
   */
  private View view7f0904a0;

  private View view7f090240;

  private View view7f0901f5;

  private View view7f0900e6;

  @UiThread
  public SensorHomeActivity_ViewBinding(SensorHomeActivity target) {
    // The decor view is the root of the whole window, so every id from the activity's layout can
    // be found beneath it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SensorHomeActivity_ViewBinding(final SensorHomeActivity target, View source) {
    this.target = target;

    View view;
    // The description string is only used in the exception Butter Knife throws when the id is
    // missing or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.iv_mode_icon, "field 'ivModeIcon' and method 'onViewClicked'");
    target.ivModeIcon = Utils.castView(view, R.id.iv_mode_icon, "field 'ivModeIcon'", ImageView.class);
    view7f0904a0 = view;
    // Butter Knife's debouncing listener drops a click that arrives right after another one, so a
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_add_1, "field 'homeAdd1' and method 'onViewClicked'");
    target.homeAdd1 = Utils.castView(view, R.id.home_add_1, "field 'homeAdd1'", ImageView.class);
    view7f090240 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.iconAddDevice = Utils.findRequiredViewAsType(source, R.id.icon_add_device, "field 'iconAddDevice'", ImageView.class);
    target.tvAddDeviceHint = Utils.findRequiredViewAsType(source, R.id.tv_add_device, "field 'tvAddDeviceHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_device_frist, "field 'addDeviceFrist' and method 'onViewClicked'");
    target.addDeviceFrist = Utils.castView(view, R.id.add_device_frist, "field 'addDeviceFrist'", RelativeLayout.class);
    view7f0901f5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.deviceList = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'deviceList'", RecyclerView.class);
    target.activitySensorHome = Utils.findRequiredViewAsType(source, R.id.activity_sensor_home, "field 'activitySensorHome'", RelativeLayout.class);
    target.titleToolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'titleToolbar'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.ivMsglist = Utils.findRequiredViewAsType(source, R.id.iv_msglist, "field 'ivMsglist'", ImageView.class);
    target.rlTopTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'rlTopTitle'", RelativeLayout.class);
    // iv_back is bound only for its click, so it has no field to assign and none to clear in
    // unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view7f0900e6 = view;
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
    SensorHomeActivity target = this.target;
    // A second call finds target already null and throws instead of clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivModeIcon = null;
    target.homeAdd1 = null;
    target.iconAddDevice = null;
    target.tvAddDeviceHint = null;
    target.addDeviceFrist = null;
    target.deviceList = null;
    target.activitySensorHome = null;
    target.titleToolbar = null;
    target.refreshLayout = null;
    target.ivMsglist = null;
    target.rlTopTitle = null;

    // Removing each listener releases the anonymous listener's reference to the activity.
    view7f0904a0.setOnClickListener(null);
    view7f0904a0 = null;
    view7f090240.setOnClickListener(null);
    view7f090240 = null;
    view7f0901f5.setOnClickListener(null);
    view7f0901f5 = null;
    view7f0900e6.setOnClickListener(null);
    view7f0900e6 = null;
  }
}
