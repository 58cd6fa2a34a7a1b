/*
 * Binds GatewayOutlineActivity's annotated fields by finding their ids under a root view.
 * Debounced click listeners on the back icon and hint2 forward to onViewClicked. unbind nulls
 * every field and listener and throws if called a second time.
 */
package com.belviro.android.sensor.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class GatewayOutlineActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private GatewayOutlineActivity target;

  /**
   * Holds the two clickable views so unbind can remove their listeners.
   */
  private View view2131297634;
  private View view2131297198;

  @UiThread
  public GatewayOutlineActivity_ViewBinding(GatewayOutlineActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GatewayOutlineActivity_ViewBinding(final GatewayOutlineActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing or the view has another type.
    target.textTopTitle = Utils.findRequiredViewAsType(source, R.id.text_top_title, "field 'textTopTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131297634 = view;
    // The debouncing listener drops rapid repeat clicks before forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivSetting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
    target.hint1 = Utils.findRequiredViewAsType(source, R.id.hint1, "field 'hint1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.hint2, "field 'hint2' and method 'onViewClicked'");
    target.hint2 = Utils.castView(view, R.id.hint2, "field 'hint2'", TextView.class);
    view2131297198 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.hint3 = Utils.findRequiredViewAsType(source, R.id.hint3, "field 'hint3'", TextView.class);
    // hint4 is bound without a click listener, so tapping it does not reach onViewClicked.
    target.hint4=Utils.findRequiredViewAsType(source,R.id.hint4,"field 'hint4'",TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GatewayOutlineActivity target = this.target;
    // A second call fails here because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTopTitle = null;
    target.ivBack = null;
    target.ivSetting = null;
    target.hint1 = null;
    target.hint2 = null;
    target.hint3 = null;
    target.hint4 = null;

    // Clearing the listeners stops the views from holding on to the activity after unbinding.
    view2131297634.setOnClickListener(null);
    view2131297634 = null;
    view2131297198.setOnClickListener(null);
    view2131297198 = null;
  }
}
