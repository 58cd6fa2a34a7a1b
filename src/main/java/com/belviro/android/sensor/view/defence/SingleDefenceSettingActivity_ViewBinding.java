/*
 * Binds SingleDefenceSettingActivity's eight annotated views and its back-button click, and
 * releases them in unbind. Every view is looked up as required in the given source view, so a
 * missing id or a wrong widget class throws at bind time, with the field named in the message. The
 * three toggles are bound here only as fields. Their click listeners are set later by the
 * activity's initData, not by this class.
 */
package com.belviro.android.sensor.view.defence;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class SingleDefenceSettingActivity_ViewBinding implements Unbinder {
  private SingleDefenceSettingActivity target;

  private View view2131297634;

  @UiThread
  public SingleDefenceSettingActivity_ViewBinding(SingleDefenceSettingActivity target) {
    // With only the activity given, lookups start from the window's decor view, which holds the
    // content of the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingleDefenceSettingActivity_ViewBinding(final SingleDefenceSettingActivity target,
      View source) {
    this.target = target;

    View view;
    target.textTopTitle = Utils.findRequiredViewAsType(source, R.id.text_top_title, "field 'textTopTitle'", TextView.class);
    target.defenceHint = Utils.findRequiredViewAsType(source, R.id.defence_hint, "field 'defenceHint'", TextView.class);
    // A view with a matching id that is not a ToggleButton makes this lookup throw, naming
    // homeTogDefence.
    target.homeTogDefence = Utils.findRequiredViewAsType(source, R.id.home_tog_defence, "field 'homeTogDefence'", ToggleButton.class);
    target.outTogDefence = Utils.findRequiredViewAsType(source, R.id.out_tog_defence, "field 'outTogDefence'", ToggleButton.class);
    target.sleepTogDefence = Utils.findRequiredViewAsType(source, R.id.sleep_tog_defence, "field 'sleepTogDefence'", ToggleButton.class);
    target.homeTvDefence = Utils.findRequiredViewAsType(source, R.id.home_tv_defence, "field 'homeTvDefence'", TextView.class);
    target.outerTvDefence = Utils.findRequiredViewAsType(source, R.id.outer_tv_defence, "field 'outerTvDefence'", TextView.class);
    target.sleepTvDefence = Utils.findRequiredViewAsType(source, R.id.sleep_tv_defence, "field 'sleepTvDefence'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    // The back view is kept so that unbind can detach its listener later.
    view2131297634 = view;
    // Clicks that repeat before the main thread re-enables the debouncer are dropped, so one quick
    // double tap finishes the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleDefenceSettingActivity target = this.target;
    // A second unbind throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the binder's references into the view tree, leaving the activity
    // fields empty after unbind.
    target.textTopTitle = null;
    target.defenceHint = null;
    target.homeTogDefence = null;
    target.outTogDefence = null;
    target.sleepTogDefence = null;
    target.homeTvDefence = null;
    target.outerTvDefence = null;
    target.sleepTvDefence = null;

    // Clearing the listener stops the back view from holding the activity through the anonymous
    // listener.
    view2131297634.setOnClickListener(null);
    view2131297634 = null;
  }
}
