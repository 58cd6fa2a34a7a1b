/*
 * Wires GovernmentAffairsActivity's annotated fields and click handler to its views. The
 * constructor looks up ly_back and recyclerView_ga, failing if either is missing, and routes
 * debounced clicks on ly_back to onViewClicked. unbind undoes this: it nulls the fields and
 * removes the listener.
 */
package com.belviro.android.hmt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class GovernmentAffairsActivity_ViewBinding implements Unbinder {
  private GovernmentAffairsActivity target;

  private View lyBackView;

  @UiThread
  public GovernmentAffairsActivity_ViewBinding(GovernmentAffairsActivity target) {
    // Uses the window's decor view as the root, so both ids are searched in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GovernmentAffairsActivity_ViewBinding(final GovernmentAffairsActivity target, View source
      ) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ly_back, "field 'lyBack' and method 'onViewClicked'");
    target.lyBack = Utils.castView(view, R.id.ly_back, "field 'lyBack'", LinearLayout.class);
    // Kept so unbind can remove the click listener from the same view.
    lyBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.recyclerViewGa = Utils.findRequiredViewAsType(source, R.id.recyclerView_ga, "field 'recyclerViewGa'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GovernmentAffairsActivity target = this.target;
    // A second unbind fails, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lyBack = null;
    target.recyclerViewGa = null;

    lyBackView.setOnClickListener(null);
    lyBackView = null;
  }
}
