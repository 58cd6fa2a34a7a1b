/*
 * Looks up MainActivity's pager, tab bar, message dot, location text and title-bar views under the
 * given root and stores them in its fields. No click handlers are attached, so unbind only nulls
 * those fields. The one-argument form searches the window's decor view, which needs the content
 * view already set. Calling unbind twice throws.
 */
package com.belviro.android.news.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belviro.android.mall.view.NoScrollViewPager;
import com.example.com.belviro.R;

/**
 * Binds MainActivity's pager, tab bar and title bar fields.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The pager must be a NoScrollViewPager; any other view type at this id makes the lookup
    // throw.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_view, "field 'viewPager'", NoScrollViewPager.class);
    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
    target.messageDot = Utils.findRequiredViewAsType(source, R.id.iv_message_dot, "field 'messageDot'", ImageView.class);
    // The LocationResult field is bound to the view with id id_text.
    target.LocationResult = Utils.findRequiredViewAsType(source, R.id.id_text, "field 'LocationResult'", TextView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", ImageView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", ImageView.class);
    target.rl_more = Utils.findRequiredViewAsType(source, R.id.rl_more, "field 'rl_more'", RelativeLayout.class);
    target.rl_change_address = Utils.findRequiredViewAsType(source, R.id.rl_change_address, "field 'rl_change_address'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second call always reaches the throw above.
    this.target = null;

    target.viewPager = null;
    target.tablayout = null;
    target.messageDot = null;
    target.LocationResult = null;
    target.more = null;
    target.search = null;
    target.rl_more = null;
    target.rl_change_address = null;
  }
}
