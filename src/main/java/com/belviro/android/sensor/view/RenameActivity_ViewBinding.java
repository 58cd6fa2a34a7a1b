/*
 * Binds RenameActivity the same way: required views are found in source and stored in the
 * activity's fields, the back, setting and delete views get debouncing listeners that call
 * onViewClicked, and those three views are kept here for unbind. unbind clears the fields,
 * detaches the three listeners and throws if called twice.
 */
package com.belviro.android.sensor.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds RenameActivity's views and click handlers (written in the form ButterKnife generates).
 */
public class RenameActivity_ViewBinding implements Unbinder {
  private RenameActivity target;

  private View viewdelete;
  private View viewiv_setting;
  private View viewiv_back;

  @UiThread
  public RenameActivity_ViewBinding(RenameActivity target) {
    // The decor view is the search root, so the activity's content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RenameActivity_ViewBinding(final RenameActivity target, View source) {
    this.target = target;

    View view;
    // iv_back's id is taken from the R class of the me.lxz.photopicker package while every other
    // id comes from com.example.com.belviro.R, so the lookup finds the view only if the layout's
    // iv_back carries that same id value.
    view = Utils.findRequiredView(source, me.lxz.photopicker.R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, me.lxz.photopicker.R.id.iv_back, "field 'ivBack'", android.widget.ImageView.class);
    viewiv_back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.textTopTitle = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.text_top_title, "field 'textTopTitle'", android.widget.TextView.class);
    // ivBack and ivSetting are both fields and click targets, found with findRequiredView then
    // cast with castView; delete is click-only and has no field.
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.iv_setting, "field 'ivSetting' and method 'onViewClicked'");
    target.ivSetting = Utils.castView(view, com.example.com.belviro.R.id.iv_setting, "field 'ivSetting'", android.widget.ImageView.class);
    viewiv_setting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rename = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.rename, "field 'rename'", android.widget.EditText.class);
    target.inputHint = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.input_hint, "field 'inputHint'", android.widget.TextView.class);
    target.namesHint = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.names_hint, "field 'namesHint'", android.widget.TextView.class);
    // namesList is checked as a plain GridView, so a layout using a GridView subclass still passes
    // the type check.
    target.namesList = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.names_list, "field 'namesList'", android.widget.GridView.class);
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.delete, "method 'onViewClicked'");
    viewdelete = view;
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
    RenameActivity target = this.target;
    // A cleared target means unbind already ran; this check turns the repeat into an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.textTopTitle = null;
    target.ivSetting = null;
    target.rename = null;
    target.inputHint = null;
    target.namesHint = null;
    target.namesList = null;

    viewdelete.setOnClickListener(null);
    viewdelete = null;
    viewiv_setting.setOnClickListener(null);
    viewiv_setting = null;
    viewiv_back.setOnClickListener(null);
    viewiv_back = null;
  }
}
