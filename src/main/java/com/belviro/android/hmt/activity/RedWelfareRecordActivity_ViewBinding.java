/*
 * Connects RedWelfareRecordActivity's annotated fields and its onClick method to the views of its
 * layout. The constructor finds each view by id, casts it to the field's type and assigns it on
 * the target. It gives the back, received and sent views a debounced listener that forwards to
 * target.onClick. unbind reverses this by setting the fields to null and removing the three
 * listeners, and it can succeed only once.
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
import com.markmao.pulltorefresh.widget.XListView;

public class RedWelfareRecordActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; a null value marks the bindings as already cleared.
   */
  private RedWelfareRecordActivity target;

  /**
   * The three clickable views are held so unbind can remove their listeners.
   */
  private View imgRecordBackView;
  private View tvRecordReceiveView;
  private View tvRecordSendView;

  @UiThread
  public RedWelfareRecordActivity_ViewBinding(RedWelfareRecordActivity target) {
    // With no root given, the search starts at the window's decor view, so the content view must
    // already be set, as onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedWelfareRecordActivity_ViewBinding(final RedWelfareRecordActivity target, View source) {
    this.target = target;

    View view;
    // The description names the field and method and is used in the error ButterKnife throws if
    // the id is not present under source.
    view = Utils.findRequiredView(source, R.id.img_record_back, "field 'imgRecordBack' and method 'onClick'");
    target.imgRecordBack = Utils.castView(view, R.id.img_record_back, "field 'imgRecordBack'", ImageView.class);
    imgRecordBackView = view;
    // The debouncing listener suppresses clicks that arrive in quick succession, so a fast double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_record_receive, "field 'tvRecordReceive' and method 'onClick'");
    target.tvRecordReceive = Utils.castView(view, R.id.tv_record_receive, "field 'tvRecordReceive'", TextView.class);
    tvRecordReceiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_record_send, "field 'tvRecordSend' and method 'onClick'");
    target.tvRecordSend = Utils.castView(view, R.id.tv_record_send, "field 'tvRecordSend'", TextView.class);
    tvRecordSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handling are found and cast in a single step.
    target.ivRecordHead = Utils.findRequiredViewAsType(source, R.id.iv_record_head, "field 'ivRecordHead'", ImageView.class);
    target.tvRecordHind = Utils.findRequiredViewAsType(source, R.id.tv_record_hind, "field 'tvRecordHind'", TextView.class);
    target.tvRecordMoney = Utils.findRequiredViewAsType(source, R.id.tv_record_money, "field 'tvRecordMoney'", TextView.class);
    target.listRecord = Utils.findRequiredViewAsType(source, R.id.list_record, "field 'listRecord'", XListView.class);
    target.llRecordBottomNone = Utils.findRequiredViewAsType(source, R.id.ll_record_bottom_none, "field 'llRecordBottomNone'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedWelfareRecordActivity target = this.target;
    // A second call throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgRecordBack = null;
    target.tvRecordReceive = null;
    target.tvRecordSend = null;
    target.ivRecordHead = null;
    target.tvRecordHind = null;
    target.tvRecordMoney = null;
    target.listRecord = null;
    target.llRecordBottomNone = null;

    // Removing the listeners drops the views' references to the activity held through the
    // forwarding listeners.
    imgRecordBackView.setOnClickListener(null);
    imgRecordBackView = null;
    tvRecordReceiveView.setOnClickListener(null);
    tvRecordReceiveView = null;
    tvRecordSendView.setOnClickListener(null);
    tvRecordSendView = null;
  }
}
