/*
 * Looks up BoxActivity's view fields in a root view and sends clicks on back, settings and
 * cancel-alarm to its onViewClicked. unbind clears those fields on the activity and takes the
 * listeners off again.
 */
package com.belviro.android.sensor.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class BoxActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which marks the bindings as cleared.
   */
  private BoxActivity target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners.
   */
  private View ivBackView;
  private View ivSettingView;
  private View removeDefenceView;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set.
   */
  @UiThread
  public BoxActivity_ViewBinding(BoxActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if the id is missing or has the wrong type, and the quoted field
   * name appears in the message. Clicks pass through DebouncingOnClickListener, which ignores a
   * click that comes too soon after one it has just handled.
   */
  @UiThread
  public BoxActivity_ViewBinding(final BoxActivity target, View source) {
    this.target = target;

    View view;
    target.textTopTitle = Utils.findRequiredViewAsType(source, R.id.text_top_title, "field 'textTopTitle'", TextView.class);
    view = Utils.findRequiredView(source, me.lxz.photopicker.R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, me.lxz.photopicker.R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_setting, "field 'ivSetting' and method 'onViewClicked'");
    target.ivSetting = Utils.castView(view, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
    ivSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_defence, "field 'removeDefence' and method 'onViewClicked'");
    target.removeDefence = Utils.castView(view, R.id.remove_defence, "field 'removeDefence'", TextView.class);
    removeDefenceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.indicateIcon = Utils.findRequiredViewAsType(source, R.id.indicate_icon, "field 'indicateIcon'", ImageView.class);
    target.sensorList = Utils.findRequiredViewAsType(source, R.id.sensorList, "field 'sensorList'", RecyclerView.class);
    target.rgDefenceMode = Utils.findRequiredViewAsType(source, R.id.rg_defence_mode, "field 'rgDefenceMode'", RadioGroup.class);
    target.outlineBg = Utils.findRequiredViewAsType(source, R.id.outline_bg, "field 'outlineBg'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  /**
   * A second call throws IllegalStateException. It nulls every bound field on the activity and
   * detaches the three click listeners, so those views stop calling into it.
   */
  @Override
  @CallSuper
  public void unbind() {
    BoxActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTopTitle = null;
    target.ivBack = null;
    target.ivSetting = null;
    target.removeDefence = null;
    target.indicateIcon = null;
    target.sensorList = null;
    target.rgDefenceMode = null;
    target.outlineBg = null;
    target.refreshLayout = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivSettingView.setOnClickListener(null);
    ivSettingView = null;
    removeDefenceView.setOnClickListener(null);
    removeDefenceView = null;
  }
}
