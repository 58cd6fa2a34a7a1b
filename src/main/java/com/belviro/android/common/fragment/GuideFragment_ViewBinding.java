/*
 * Generated ButterKnife binder for GuideFragment: the constructor finds the background layout and
 * the enter TextView in the source view and routes taps on the latter to onViewClicked(); unbind()
 * undoes this.
 */
package com.belviro.android.common.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

/**
 * Binds the guide page's background and "enter" button, and sends the button's taps to
 * onViewClicked().
 */
public class GuideFragment_ViewBinding implements Unbinder {
  private GuideFragment target;

  private View viewPageInto;

  @UiThread
  public GuideFragment_ViewBinding(final GuideFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw IllegalStateException naming the field if the layout lacks
    // the id, so a renamed id fails at bind time.
    target.mRlBg = Utils.findRequiredViewAsType(source, R.id.rl_bg, "field 'mRlBg'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.page_into, "field 'mPageInto' and method 'onViewClicked'");
    target.mPageInto = Utils.castView(view, R.id.page_into, "field 'mPageInto'", TextView.class);
    viewPageInto = view;
    // The debouncing listener drops a second tap that arrives before the first has been handled.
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
    GuideFragment target = this.target;
    // Calling unbind() twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlBg = null;
    target.mPageInto = null;

    viewPageInto.setOnClickListener(null);
    viewPageInto = null;
  }
}
