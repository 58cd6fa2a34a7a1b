/*
 * Looks up NewInfoCenterActivity's views under the given root, stores five of them in its fields,
 * and routes clicks on five views to its onViewClicked. Two of the clickable views, tv_back and
 * iv_search_info, are bound for clicks only and get no field on the activity. The one-argument
 * constructor searches the window's decor view, so the content view must already be set. unbind
 * nulls the activity's fields and removes the five listeners; a second call throws.
 */
package com.belviro.android.news.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.flyco.tablayout.SlidingTabLayout;

import com.example.com.belviro.R;

/**
 * Binds NewInfoCenterActivity's view fields and sends the clicks to its handlers.
 */
public class NewInfoCenterActivity_ViewBinding implements Unbinder {
  private NewInfoCenterActivity target;

  /**
   * Kept only so unbind can remove their listeners; they include the two views that have no field
   * on the activity.
   */
  private View ivMoreOperateView;
  private View mTvLocationView;
  private View tvBackView;
  private View mTopOrderView;
  private View ivSearchInfoView;

  @UiThread
  public NewInfoCenterActivity_ViewBinding(NewInfoCenterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewInfoCenterActivity_ViewBinding(final NewInfoCenterActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_more_operate, "field 'ivMoreOperate' and method 'onViewClicked'");
    target.ivMoreOperate = Utils.castView(view, R.id.iv_more_operate, "field 'ivMoreOperate'", ImageView.class);
    ivMoreOperateView = view;
    // Every listener calls the same onViewClicked, so the handler must branch on the view id. The
    // debouncing listener ignores further clicks on any debounced view until the main thread runs
    // the re-enable task it posts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTlTab = Utils.findRequiredViewAsType(source, R.id.tl_tab, "field 'mTlTab'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_info, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_location, "field 'mTvLocation' and method 'onViewClicked'");
    target.mTvLocation = Utils.castView(view, R.id.tv_location, "field 'mTvLocation'", TextView.class);
    mTvLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_top_order, "field 'mTopOrder' and method 'onViewClicked'");
    target.mTopOrder = Utils.castView(view, R.id.iv_top_order, "field 'mTopOrder'", ImageView.class);
    mTopOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only the view is looked up here. The text names just the method, for the error thrown when
    // the id is absent.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onViewClicked'");
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search_info, "method 'onViewClicked'");
    ivSearchInfoView = view;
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
    NewInfoCenterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMoreOperate = null;
    target.mTlTab = null;
    target.mViewPager = null;
    target.mTvLocation = null;
    target.mTopOrder = null;

    // Removing the listeners lets the views drop the anonymous listeners, which hold the activity.
    ivMoreOperateView.setOnClickListener(null);
    ivMoreOperateView = null;
    mTvLocationView.setOnClickListener(null);
    mTvLocationView = null;
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    mTopOrderView.setOnClickListener(null);
    mTopOrderView = null;
    ivSearchInfoView.setOnClickListener(null);
    ivSearchInfoView = null;
  }
}
