/*
 * Connects FirstCloudPayActivity's fields to their views and routes a click on the back area to
 * the activity's onClick. The constructor looks up each view by id in the given root, by default
 * the window's decor view, and assigns it to the activity. unbind reverses this. The back view is
 * kept in its own field so that unbind can remove its listener.
 */
package com.belviro.android.hmt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;
import com.belviro.android.common.view.XListUpLoadView;

public class FirstCloudPayActivity_ViewBinding implements Unbinder {
  private FirstCloudPayActivity target;

  private View view2131298192;

  @UiThread
  public FirstCloudPayActivity_ViewBinding(FirstCloudPayActivity target) {
    // The one-argument form searches the whole window, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FirstCloudPayActivity_ViewBinding(final FirstCloudPayActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the layout lacks the id or the
    // view has a different type.
    target.topIvLeft = Utils.findRequiredViewAsType(source, R.id.top_iv_left, "field 'topIvLeft'", ImageView.class);
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ly_back, "field 'lyBack' and method 'onClick'");
    target.lyBack = Utils.castView(view, R.id.ly_back, "field 'lyBack'", LinearLayout.class);
    view2131298192 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so one burst of taps
    // calls finish only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.topTv = Utils.findRequiredViewAsType(source, R.id.top_tv, "field 'topTv'", TextView.class);
    target.fragmentIv = Utils.findRequiredViewAsType(source, R.id.fragment_Iv, "field 'fragmentIv'", ImageView.class);
    target.tweenIv = Utils.findRequiredViewAsType(source, R.id.tween_Iv, "field 'tweenIv'", ImageView.class);
    target.topIvRight = Utils.findRequiredViewAsType(source, R.id.top_iv_right, "field 'topIvRight'", ImageView.class);
    target.topTvRight = Utils.findRequiredViewAsType(source, R.id.top_tv_right, "field 'topTvRight'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.xlist_refund, "field 'mListView'", XListUpLoadView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FirstCloudPayActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topIvLeft = null;
    target.tvBack = null;
    target.lyBack = null;
    target.topTv = null;
    target.fragmentIv = null;
    target.tweenIv = null;
    target.topIvRight = null;
    target.topTvRight = null;
    target.mListView = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    view2131298192.setOnClickListener(null);
    view2131298192 = null;
  }
}
