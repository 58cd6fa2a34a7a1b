/*
 * Looks up the result screen's views in the activity's inflated layout and stores nine of them in
 * the activity's fields. Taps on seven views all go to the activity's single onViewClicked, which
 * receives the tapped View and so must tell the views apart by id. The constructor does every
 * lookup at once and fails at once if any id is absent. unbind reverses this by nulling the fields
 * and detaching every listener, and it may run only once per binding.
 */
package com.belviro.android.chci.terminal.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds RequstResultActivity's views and click handlers (written in the form ButterKnife generates).
 */
public class RequstResultActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It becomes null after unbind, which is how a second unbind is detected.
   */
  private RequstResultActivity target;

  /**
   * Each view that gets a click listener is kept here only so unbind can remove that listener. The
   * confirm view is also held in target.confirm.
   */
  private View viewiv_back;
  private View viewiv_loading;
  private View viewiv_right;
  private View viewconfirm;
  private View viewiv_back1;
  private View viewconfirm1;
  private View viewiv_loading_back;

  @UiThread
  public RequstResultActivity_ViewBinding(RequstResultActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RequstResultActivity_ViewBinding(final RequstResultActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException if the id is missing from the layout or
    // the view has another type; the quoted description goes into the exception's message.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.tv_title, "field 'tvTitle'", android.widget.TextView.class);
    target.activityRequstResult = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.activity_requst_result, "field 'activityRequstResult'", android.widget.LinearLayout.class);
    target.indicatorCheckReulst = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.indicator_check_reulst, "field 'indicatorCheckReulst'", android.widget.ImageView.class);
    target.tvCheckResult = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.tv_check_result, "field 'tvCheckResult'", android.widget.TextView.class);
    target.tvResultDesc = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.tv_result_desc, "field 'tvResultDesc'", android.widget.TextView.class);
    // confirm is both a field and a click target, so it is found once as a plain View, cast for
    // the field and reused for the listener.
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.confirm, "field 'confirm' and method 'onViewClicked'");
    target.confirm = Utils.castView(view, com.example.com.belviro.R.id.confirm, "field 'confirm'", android.widget.Button.class);
    viewconfirm = view;
    // The debouncing listener drops taps that arrive before the main thread has re-enabled clicks
    // after the previous one, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llCheckFailed = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.ll_check_failed, "field 'llCheckFailed'", android.widget.LinearLayout.class);
    target.tvCheckFailedReason = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.tv_check_failed_reason, "field 'tvCheckFailedReason'", android.widget.TextView.class);
    // The field named ivLoading holds the RelativeLayout with id rl_loaidng, not the iv_loading
    // view whose click is bound below.
    target.ivLoading = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.rl_loaidng, "field 'ivLoading'", android.widget.RelativeLayout.class);
    // The remaining six views are click targets only and have no field in the activity.
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.iv_back, "method 'onViewClicked'");
    viewiv_back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.iv_loading, "method 'onViewClicked'");
    viewiv_loading = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.iv_right, "method 'onViewClicked'");
    viewiv_right = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.iv_back1, "method 'onViewClicked'");
    viewiv_back1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.confirm1, "method 'onViewClicked'");
    viewconfirm1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.iv_loading_back, "method 'onViewClicked'");
    viewiv_loading_back = view;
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
    RequstResultActivity target = this.target;
    // Clearing target before anything else makes a second call fail here rather than on views that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views of a torn-down layout.
    target.tvTitle = null;
    target.activityRequstResult = null;
    target.indicatorCheckReulst = null;
    target.tvCheckResult = null;
    target.tvResultDesc = null;
    target.confirm = null;
    target.llCheckFailed = null;
    target.tvCheckFailedReason = null;
    target.ivLoading = null;

    // Removing the listeners detaches the anonymous classes, which capture target, from the views.
    viewiv_back.setOnClickListener(null);
    viewiv_back = null;
    viewiv_loading.setOnClickListener(null);
    viewiv_loading = null;
    viewiv_right.setOnClickListener(null);
    viewiv_right = null;
    viewconfirm.setOnClickListener(null);
    viewconfirm = null;
    viewiv_back1.setOnClickListener(null);
    viewiv_back1 = null;
    viewconfirm1.setOnClickListener(null);
    viewconfirm1 = null;
    viewiv_loading_back.setOnClickListener(null);
    viewiv_loading_back = null;
  }
}
