/*
 * Finds BindingActivity's widgets under a root view, stores them in the activity's fields, and
 * sends clicks on three of them to the activity's single onClick. unbind reverses this. The
 * constructor must run after the layout exists, because every lookup is required to find its view.
 * unbind clears the fields and listeners and may be called only once.
 */
package com.belviro.android.hmt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;
import com.belviro.android.common.view.MyTitleBar;

public class BindingActivity_ViewBinding implements Unbinder {
  private BindingActivity target;

  /**
   * Kept only so unbind can detach the customer text view's listener; the next two fields do the
   * same for the code button and the bind button.
   */
  private View view2131299581;

  private View view2131296625;

  private View view2131296624;

  @UiThread
  public BindingActivity_ViewBinding(BindingActivity target) {
    // The window's decor view is the search root, so the activity's content view must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindingActivity_ViewBinding(final BindingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_binding_customer, "field 'tvBindViewingCustomer' and method 'onClick'");
    target.tvBindViewingCustomer = Utils.castView(view, R.id.tv_binding_customer, "field 'tvBindViewingCustomer'", TextView.class);
    view2131299581 = view;
    // The listener hands each click to doClick, which passes the clicked view to the activity's
    // shared onClick, so onClick must tell the three views apart by that view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llBindViewingBottom = Utils.findRequiredViewAsType(source, R.id.ll_binding_bottom, "field 'llBindViewingBottom'", LinearLayout.class);
    target.etBindViewingPhone = Utils.findRequiredViewAsType(source, R.id.et_binding_phone, "field 'etBindViewingPhone'", EditText.class);
    target.etBindViewingCode = Utils.findRequiredViewAsType(source, R.id.et_binding_code, "field 'etBindViewingCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_binding_code, "field 'btnBindViewingCode' and method 'onClick'");
    target.btnBindViewingCode = Utils.castView(view, R.id.btn_binding_code, "field 'btnBindViewingCode'", Button.class);
    view2131296625 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_binding, "field 'btnBindViewing' and method 'onClick'");
    target.btnBindViewing = Utils.castView(view, R.id.btn_binding, "field 'btnBindViewing'", Button.class);
    view2131296624 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.myTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'myTitleBar'", MyTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindingActivity target = this.target;
    // A second call fails here rather than calling setOnClickListener on view fields already set
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBindViewingCustomer = null;
    target.llBindViewingBottom = null;
    target.etBindViewingPhone = null;
    target.etBindViewingCode = null;
    target.btnBindViewingCode = null;
    target.btnBindViewing = null;
    target.myTitleBar = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which reference
    // the activity.
    view2131299581.setOnClickListener(null);
    view2131299581 = null;
    view2131296625.setOnClickListener(null);
    view2131296625 = null;
    view2131296624.setOnClickListener(null);
    view2131296624 = null;
  }
}
