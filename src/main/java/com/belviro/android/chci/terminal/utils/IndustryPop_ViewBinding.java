/*
 * Wires the views of an IndustryPop onto its fields. It sends clicks from eight views (six select
 * tabs, confirm and close) to its single onViewClicked(View), which has to tell them apart by view
 * id. The constructor takes the root view to search, so the popup's views must already be
 * inflated. The clicked views are also kept here so that unbind() can remove their listeners and
 * clear the target's fields. After unbind the binding cannot be used again.
 */
package com.belviro.android.chci.terminal.utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds IndustryPop's views and click handlers (written in the form ButterKnife generates).
 */
public class IndustryPop_ViewBinding implements Unbinder {
  /**
   * Null after unbind(), so a second unbind() finds it null and throws.
   */
  private IndustryPop target;

  /**
   * The clicked views are held here because unbind() must reach them to remove their listeners.
   */
  private View viewselect1;
  private View viewselect2;
  private View viewselect3;
  private View viewselect4;
  private View viewselect5;
  private View viewselect6;
  private View viewconfirm_address;
  private View viewclose_select_address;

  @UiThread
  public IndustryPop_ViewBinding(final IndustryPop target, View source) {
    this.target = target;

    View view;
    // The findRequired* methods throw IllegalStateException naming the field when the id is
    // missing from source, so a layout without the matching id fails at bind time rather than at
    // first use.
    target.scrollView = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.scroll_view, "field 'scrollView'", android.widget.HorizontalScrollView.class);
    target.addressListview = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.address_listview, "field 'addressListview'", android.support.v7.widget.RecyclerView.class);
    // A single lookup both fills the field and gets the click handler; castView checks that the
    // view is a LinearLayout.
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.close_select_address, "field 'closeSelectAddress' and method 'onViewClicked'");
    target.closeSelectAddress = Utils.castView(view, com.example.com.belviro.R.id.close_select_address, "field 'closeSelectAddress'", android.widget.LinearLayout.class);
    viewclose_select_address = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still pending, so a fast double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.confirm_address, "field 'confirmAddress' and method 'onViewClicked'");
    target.confirmAddress = Utils.castView(view, com.example.com.belviro.R.id.confirm_address, "field 'confirmAddress'", android.widget.Button.class);
    viewconfirm_address = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.tv_title, "field 'tvTitle'", android.widget.TextView.class);
    // The six select views get only a click handler here; as TextViews they are also gathered into
    // selectTitles below.
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.select1, "method 'onViewClicked'");
    viewselect1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.select2, "method 'onViewClicked'");
    viewselect2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.select3, "method 'onViewClicked'");
    viewselect3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.select4, "method 'onViewClicked'");
    viewselect4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.select5, "method 'onViewClicked'");
    viewselect5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.select6, "method 'onViewClicked'");
    viewselect6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // selectTitles keeps select1 to select6 in that order, so index 0 is select1, and any code
    // that indexes it relies on this order.
    target.selectTitles = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.select1, "field 'selectTitles'", android.widget.TextView.class),
        Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.select2, "field 'selectTitles'", android.widget.TextView.class),
        Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.select3, "field 'selectTitles'", android.widget.TextView.class),
        Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.select4, "field 'selectTitles'", android.widget.TextView.class),
        Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.select5, "field 'selectTitles'", android.widget.TextView.class),
        Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.select6, "field 'selectTitles'", android.widget.TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    IndustryPop target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners drops the references between the views and the target, so
    // neither keeps the other alive.
    target.scrollView = null;
    target.addressListview = null;
    target.closeSelectAddress = null;
    target.confirmAddress = null;
    target.tvTitle = null;
    target.selectTitles = null;

    viewselect1.setOnClickListener(null);
    viewselect1 = null;
    viewselect2.setOnClickListener(null);
    viewselect2 = null;
    viewselect3.setOnClickListener(null);
    viewselect3 = null;
    viewselect4.setOnClickListener(null);
    viewselect4 = null;
    viewselect5.setOnClickListener(null);
    viewselect5 = null;
    viewselect6.setOnClickListener(null);
    viewselect6 = null;
    viewconfirm_address.setOnClickListener(null);
    viewconfirm_address = null;
    viewclose_select_address.setOnClickListener(null);
    viewclose_select_address = null;
  }
}
