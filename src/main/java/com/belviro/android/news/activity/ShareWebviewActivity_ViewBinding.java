/*
 * Looks up the activity's views by id, stores them in its fields, and sends clicks on the back and
 * publish views to one handler; unbind undoes all of it. The constructor must run after the
 * activity's layout is set, because each lookup throws if its id is missing or the view has the
 * wrong type. unbind works once, and a second call throws.
 */
package com.belviro.android.news.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

/**
 * Binds ShareWebviewActivity's view fields and sends the clicks to its handlers.
 */
public class ShareWebviewActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the activity's fields. It is null once unbound, which is how a
   * repeated unbind is caught.
   */
  private ShareWebviewActivity target;

  /**
   * Kept, like publishNewsView, so unbind can detach the click listener it set.
   */
  private View backView;
  private View publishNewsView;

  @UiThread
  public ShareWebviewActivity_ViewBinding(ShareWebviewActivity target) {
    // Searches from the window's decor view, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareWebviewActivity_ViewBinding(final ShareWebviewActivity target, View source) {
    this.target = target;

    View view;
    target.newsTopTips = Utils.findRequiredViewAsType(source, R.id.news_top_tips, "field 'newsTopTips'", TextView.class);
    target.llRuleShare = Utils.findRequiredViewAsType(source, R.id.ll_rule_share, "field 'llRuleShare'", LinearLayout.class);
    // The view is both a field and a click source, so it is found as a plain View, cast for the
    // field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", RelativeLayout.class);
    backView = view;
    // DebouncingOnClickListener drops repeat clicks that come in one quick burst, so a fast double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both views go to the same onViewClicked, which gets the clicked view to tell them apart.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.publish_news, "field 'publishNews' and method 'onViewClicked'");
    target.publishNews = Utils.castView(view, R.id.publish_news, "field 'publishNews'", ImageView.class);
    publishNewsView = view;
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
    ShareWebviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a later unbind fails fast.
    this.target = null;

    target.newsTopTips = null;
    target.llRuleShare = null;
    target.back = null;
    target.publishNews = null;

    // Removing the listeners stops the views from holding them, since they capture the activity.
    backView.setOnClickListener(null);
    backView = null;
    publishNewsView.setOnClickListener(null);
    publishNewsView = null;
  }
}
