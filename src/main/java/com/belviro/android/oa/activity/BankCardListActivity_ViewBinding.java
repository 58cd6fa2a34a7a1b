/*
 * Looks up four views by id and assigns them to the activity's fields; iv_back and
 * tv_add_bank_card are only given click listeners, not fields. unbind works only once: it clears
 * the fields, removes both listeners and drops every reference.
 */
package com.belviro.android.oa.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

/**
 * Binds BankCardListActivity's views and wires iv_back and tv_add_bank_card to onViewClicked.
 * Those two views are kept so unbind can detach the listeners.
 */
public class BankCardListActivity_ViewBinding implements Unbinder {
  private BankCardListActivity target;

  private View ivBackView;

  private View tvAddBankCardView;

  @UiThread
  public BankCardListActivity_ViewBinding(BankCardListActivity target) {
    // The activity window's decor view is the search root, so setContentView must have run before
    // this.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BankCardListActivity_ViewBinding(final BankCardListActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is missing from source or the view is of
    // another type.
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mAddBankCard = Utils.findRequiredViewAsType(source, R.id.fl_add_bank_card, "field 'mAddBankCard'", FrameLayout.class);
    // This view has no field in the activity; the only reference to it is ivBackView.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both click listeners call the same handler with the clicked view, so the handler has to
        // branch on the view's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_bank_card, "method 'onViewClicked'");
    tvAddBankCardView = view;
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
    BankCardListActivity target = this.target;
    // Bindings can be cleared only once; a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefresh = null;
    target.mTvTitle = null;
    target.mRecyclerView = null;
    target.mAddBankCard = null;

    // Removing the listeners stops the views from calling back into the released activity.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvAddBankCardView.setOnClickListener(null);
    tvAddBankCardView = null;
  }
}
