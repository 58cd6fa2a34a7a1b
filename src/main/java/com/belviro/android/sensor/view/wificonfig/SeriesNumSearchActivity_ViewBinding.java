/*
 * Wires SeriesNumSearchActivity to its layout and later undoes that wiring. The constructor finds
 * each required view by id and stores it in a field of the activity. It also sends clicks on three
 * views to the activity's single onClick through debouncing listeners. unbind clears those fields,
 * removes the listeners and drops the target, so each binding can be released only once.
 */
package com.belviro.android.sensor.view.wificonfig;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class SeriesNumSearchActivity_ViewBinding implements Unbinder {
  private SeriesNumSearchActivity target;

  /**
   * These keep the views that received listeners, so that unbind can detach them later.
   */
  private View searchBtnView;
  private View ivBackView;
  private View searchBtn2View;

  @UiThread
  public SeriesNumSearchActivity_ViewBinding(SeriesNumSearchActivity target) {
    // This uses the window's decor view as the lookup root, so the content view must already be
    // set, or the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeriesNumSearchActivity_ViewBinding(final SeriesNumSearchActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, and the
    // quoted text names the field in that error.
    target.toptitleText = Utils.findRequiredViewAsType(source, R.id.text_top_title, "field 'toptitleText'", TextView.class);
    target.mSeriesNumberEt = Utils.findRequiredViewAsType(source, R.id.seriesNumberEt, "field 'mSeriesNumberEt'", EditText.class);
    target.mInputLinearlayout = Utils.findRequiredView(source, R.id.inputLinearlayout, "field 'mInputLinearlayout'");
    target.mQueryingCameraRyt = Utils.findRequiredView(source, R.id.queryingCameraRyt, "field 'mQueryingCameraRyt'");
    target.searchAnim = Utils.findRequiredViewAsType(source, R.id.searchAnim, "field 'searchAnim'", ImageView.class);
    target.deviceInfo = Utils.findRequiredViewAsType(source, R.id.querying_camera_tv, "field 'deviceInfo'", TextView.class);
    target.addDevice = Utils.findRequiredViewAsType(source, R.id.add_device, "field 'addDevice'", Button.class);
    target.queryResult = Utils.findRequiredViewAsType(source, R.id.querying_result, "field 'queryResult'", TextView.class);
    View view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still waiting
    // to be dispatched.
    view = Utils.findRequiredView(source, R.id.searchBtn, "method 'onClick'");
    searchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners call the same onClick, which has to tell the buttons apart by the
        // view passed in.
        target.onClick(p0);
      }
    });
    // The back arrow's id comes from the me.lxz.photopicker R class, not the app's own R.
    view = Utils.findRequiredView(source, me.lxz.photopicker.R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.searchBtn2, "method 'onClick'");
    searchBtn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SeriesNumSearchActivity target = this.target;
    // A second unbind call reaches this check with a null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toptitleText = null;
    target.mSeriesNumberEt = null;
    target.mInputLinearlayout = null;
    target.mQueryingCameraRyt = null;
    target.searchAnim = null;
    target.deviceInfo = null;
    target.addDevice = null;
    target.queryResult = null;

    // Removing the listeners stops these views from holding the anonymous classes, which refer to
    // the activity.
    searchBtnView.setOnClickListener(null);
    searchBtnView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    searchBtn2View.setOnClickListener(null);
    searchBtn2View = null;
  }
}
