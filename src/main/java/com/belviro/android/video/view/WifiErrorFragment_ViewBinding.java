/*
 * Butter Knife Unbinder for WifiErrorFragment: binds indicator, toSetting and tvError to the
 * fragment's fields and sends debounced taps on the toSetting view to onViewClicked; unbind clears
 * all three fields and removes that listener.
 */
package com.belviro.android.video.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

/**
 * Binds the Wi-Fi error page and sends taps on "去设置" to onViewClicked().
 */
public class WifiErrorFragment_ViewBinding implements Unbinder {
  private WifiErrorFragment target;

  private View viewToSetting;

  @UiThread
  public WifiErrorFragment_ViewBinding(final WifiErrorFragment target, View source) {
    this.target = target;

    View view;
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", ImageView.class);
    // Looked up once as a plain View, then cast to Button for the field, so one lookup serves both
    // the field and the click binding.
    view = Utils.findRequiredView(source, R.id.to_setting, "field 'toSetting' and method 'onViewClicked'");
    target.toSetting = Utils.castView(view, R.id.to_setting, "field 'toSetting'", Button.class);
    // Kept so unbind can remove the listener after target is cleared.
    viewToSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiErrorFragment target = this.target;
    // Throws on a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicator = null;
    target.toSetting = null;
    target.tvError = null;

    viewToSetting.setOnClickListener(null);
    viewToSetting = null;
  }
}
