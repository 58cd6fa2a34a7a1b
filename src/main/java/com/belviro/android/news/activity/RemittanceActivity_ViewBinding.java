/*
 * Wires a RemittanceActivity to its layout through ButterKnife. The constructor looks up each
 * required view under a source root and stores it in the activity's fields. Clicks on six of those
 * views go to the activity's single onViewClicked handler, and unbind undoes all of it. The six
 * clickable views are also kept in this object's own fields so unbind can detach their listeners.
 * The lookups fail unless the layout already holds every id, and unbind may run only once.
 */
package com.belviro.android.news.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;
import com.belviro.android.chci.terminal.ScrollEditText;

public class RemittanceActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, which is how a second unbind call is detected.
   */
  private RemittanceActivity target;

  /**
   * These views are kept only so unbind can remove the listeners set on them. The activity's
   * fields hold the same views with their specific types.
   */
  private View ivBackCloudView;
  private View llTypeRteView;
  private View llTimeRteView;
  private View ivTickertapeRteView;
  private View ivDeleteRteView;
  private View btnSubmitRteView;

  @UiThread
  public RemittanceActivity_ViewBinding(RemittanceActivity target) {
    // Uses the window's decor view as the search root, so every id below must be somewhere in the
    // activity's window hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemittanceActivity_ViewBinding(final RemittanceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException with this description if the id is absent, and
    // castView throws if the view is not an ImageView. A layout change therefore fails at bind
    // time with a message naming the field.
    view = Utils.findRequiredView(source, R.id.iv_back_cloud, "field 'ivBackCloud' and method 'onViewClicked'");
    target.ivBackCloud = Utils.castView(view, R.id.iv_back_cloud, "field 'ivBackCloud'", ImageView.class);
    ivBackCloudView = view;
    // The anonymous listener captures target, so the view references the activity until unbind
    // removes the listener. DebouncingOnClickListener drops a click that arrives before the
    // previous debounced click's reset has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click binding are looked up and cast in one step.
    target.tvTitleCloud = Utils.findRequiredViewAsType(source, R.id.tv_title_cloud, "field 'tvTitleCloud'", TextView.class);
    target.tvNameRte = Utils.findRequiredViewAsType(source, R.id.tv_name_rte, "field 'tvNameRte'", TextView.class);
    target.evNameRte = Utils.findRequiredViewAsType(source, R.id.ev_name_rte, "field 'evNameRte'", EditText.class);
    target.tvTypeRte = Utils.findRequiredViewAsType(source, R.id.tv_type_rte, "field 'tvTypeRte'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_type_rte, "field 'llTypeRte' and method 'onViewClicked'");
    target.llTypeRte = Utils.castView(view, R.id.ll_type_rte, "field 'llTypeRte'", LinearLayout.class);
    llTypeRteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.evMoneyRte = Utils.findRequiredViewAsType(source, R.id.ev_money_rte, "field 'evMoneyRte'", EditText.class);
    target.evPhoneRte = Utils.findRequiredViewAsType(source, R.id.ev_phone_rte, "field 'evPhoneRte'", EditText.class);
    target.tvTimeRte = Utils.findRequiredViewAsType(source, R.id.tv_time_rte, "field 'tvTimeRte'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_time_rte, "field 'llTimeRte' and method 'onViewClicked'");
    target.llTimeRte = Utils.castView(view, R.id.ll_time_rte, "field 'llTimeRte'", LinearLayout.class);
    llTimeRteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_tickertape_rte, "field 'ivTickertapeRte' and method 'onViewClicked'");
    target.ivTickertapeRte = Utils.castView(view, R.id.iv_tickertape_rte, "field 'ivTickertapeRte'", ImageView.class);
    ivTickertapeRteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_rte, "field 'ivDeleteRte' and method 'onViewClicked'");
    target.ivDeleteRte = Utils.castView(view, R.id.iv_delete_rte, "field 'ivDeleteRte'", ImageView.class);
    ivDeleteRteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The declared type is ScrollEditText, so the view in the layout must be that class or a
    // subclass, or the cast throws.
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", ScrollEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_submit_rte, "field 'btnSubmitRte' and method 'onViewClicked'");
    target.btnSubmitRte = Utils.castView(view, R.id.btn_submit_rte, "field 'btnSubmitRte'", Button.class);
    btnSubmitRteView = view;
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
    RemittanceActivity target = this.target;
    // A second call throws rather than doing nothing. target is nulled right after so the check
    // holds next time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the views.
    target.ivBackCloud = null;
    target.tvTitleCloud = null;
    target.tvNameRte = null;
    target.evNameRte = null;
    target.tvTypeRte = null;
    target.llTypeRte = null;
    target.evMoneyRte = null;
    target.evPhoneRte = null;
    target.tvTimeRte = null;
    target.llTimeRte = null;
    target.ivTickertapeRte = null;
    target.ivDeleteRte = null;
    target.tvRemark = null;
    target.btnSubmitRte = null;

    // Removing each listener breaks the view-to-activity reference held by its anonymous listener.
    ivBackCloudView.setOnClickListener(null);
    ivBackCloudView = null;
    llTypeRteView.setOnClickListener(null);
    llTypeRteView = null;
    llTimeRteView.setOnClickListener(null);
    llTimeRteView = null;
    ivTickertapeRteView.setOnClickListener(null);
    ivTickertapeRteView = null;
    ivDeleteRteView.setOnClickListener(null);
    ivDeleteRteView = null;
    btnSubmitRteView.setOnClickListener(null);
    btnSubmitRteView = null;
  }
}
