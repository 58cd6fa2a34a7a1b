/*
 * Binds BoxDefenceActivity's annotated views and its back-button click by id, and clears them
 * again in unbind. Each required lookup throws if the id is absent or holds another widget class,
 * and the message names the field. unbind may run only once, because it sets target to null.
 */
package com.belviro.android.sensor.view.defence;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class BoxDefenceActivity_ViewBinding implements Unbinder {
  private BoxDefenceActivity target;

  private View view2131297634;

  @UiThread
  public BoxDefenceActivity_ViewBinding(BoxDefenceActivity target) {
    // With only the activity given, lookups start from the window's decor view, which holds the
    // layout set in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BoxDefenceActivity_ViewBinding(final BoxDefenceActivity target, View source) {
    this.target = target;

    View view;
    target.textTopTitle = Utils.findRequiredViewAsType(source, R.id.text_top_title, "field 'textTopTitle'", TextView.class);
    target.tabTitle = Utils.findRequiredViewAsType(source, R.id.tab_title, "field 'tabTitle'", TabLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp_box_defence, "field 'vp'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131297634 = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread runs the re-enable
    // it posts, so a quick double tap calls onViewClicked once.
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
    BoxDefenceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTopTitle = null;
    target.tabTitle = null;
    target.vp = null;

    // Detaching the listener releases the anonymous class's hold on the activity, together with
    // the stored view.
    view2131297634.setOnClickListener(null);
    view2131297634 = null;
  }
}
