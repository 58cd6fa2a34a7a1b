/*
 * Butter Knife Unbinder for VideoMainActivity: it assigns three views to the activity's fields,
 * wires the back view's clicks to target.onClick, and on unbind clears the fields and detaches the
 * listener. The listener's view is kept in viewIvBack so unbind can still reach it after target is
 * dropped.
 */
package com.belviro.android.video.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * Binds the video screen's container, loading animation and title, and sends taps on the back
 * arrow to onClick(View).
 */
public class VideoMainActivity_ViewBinding implements Unbinder {
  private VideoMainActivity target;

  private View viewIvBack;

  @UiThread
  public VideoMainActivity_ViewBinding(VideoMainActivity target) {
    // Searches the window's decor view, so the activity's content must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoMainActivity_ViewBinding(final VideoMainActivity target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", GifImageView.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'topTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
    // DebouncingOnClickListener drops taps that arrive before the previous one has been processed,
    // so a quick double tap calls onClick once.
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
    VideoMainActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.loading = null;
    target.topTitle = null;

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
