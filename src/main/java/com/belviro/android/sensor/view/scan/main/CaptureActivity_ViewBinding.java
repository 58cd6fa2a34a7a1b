/*
 * Wires CaptureActivity's annotated fields to views in its layout and forwards clicks on two of
 * them to the activity's onClick. The constructor looks up each required view by id and casts it,
 * so it fails at bind time if a view is missing or has the wrong type. The two clickable views are
 * kept in fields so unbind can detach their listeners later. unbind clears the target before
 * anything else, so it can run only once.
 */
package com.belviro.android.sensor.view.scan.main;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public final class CaptureActivity_ViewBinding implements Unbinder {
  private CaptureActivity target;

  private View view2131297634;

  private View view2131297576;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set or
   * the lookups below fail.
   */
  @UiThread
  public CaptureActivity_ViewBinding(CaptureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CaptureActivity_ViewBinding(final CaptureActivity target, View source) {
    this.target = target;

    View view;
    target.textTopTitle = Utils.findRequiredViewAsType(source, R.id.text_top_title, "field 'textTopTitle'", TextView.class);
    // ivBack's id comes from the photopicker library's R class, not the app's, so the layout must
    // contain a view with that library id.
    view = Utils.findRequiredView(source, me.lxz.photopicker.R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, me.lxz.photopicker.R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131297634 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.scanHint = Utils.findRequiredViewAsType(source, R.id.scan_hint, "field 'scanHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.inputDeviceNum, "field 'addDeviceByNum' and method 'onClick'");
    target.addDeviceByNum = Utils.castView(view, R.id.inputDeviceNum, "field 'addDeviceByNum'", TextView.class);
    view2131297576 = view;
    // Both clickable views call the same onClick, so the activity must tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ckbLight = Utils.findRequiredViewAsType(source, R.id.flashLight, "field 'ckbLight'", CheckBox.class);
  }

  @Override
  public void unbind() {
    CaptureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTopTitle = null;
    target.ivBack = null;
    target.scanHint = null;
    target.addDeviceByNum = null;
    target.ckbLight = null;

    // The views drop their listeners here, so they no longer hold a reference back to the
    // activity.
    view2131297634.setOnClickListener(null);
    view2131297634 = null;
    view2131297576.setOnClickListener(null);
    view2131297576 = null;
  }
}
