/*
 * Connects a RedPacketReceiveActivity's view fields to views found in a source view and routes
 * taps on two of them to the activity's onClick. Construction looks up each view by id, checks it
 * has the declared type and stores it on the target. The left header area and the records link
 * each get a debouncing listener and are remembered so unbind can detach them. unbind sets every
 * bound field and both kept views to null, and it may run only once.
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

public class RedPacketReceiveActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value means the bindings are gone and makes a further unbind throw.
   */
  private RedPacketReceiveActivity target;

  private View view2131298076;

  private View view2131300001;

  @UiThread
  public RedPacketReceiveActivity_ViewBinding(RedPacketReceiveActivity target) {
    // Searches the whole window decor view, so the layout must already be set; the activity binds
    // only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedPacketReceiveActivity_ViewBinding(final RedPacketReceiveActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws with this description if the layout lacks the id, naming both the field and the click
    // method that need it.
    view = Utils.findRequiredView(source, R.id.ll_red_show_left, "field 'llRedShowLeft' and method 'onClick'");
    target.llRedShowLeft = Utils.castView(view, R.id.ll_red_show_left, "field 'llRedShowLeft'", LinearLayout.class);
    view2131298076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvRedTittle = Utils.findRequiredViewAsType(source, R.id.tv_red_tittle, "field 'tvRedTittle'", TextView.class);
    target.ivRedHead = Utils.findRequiredViewAsType(source, R.id.iv_red_head, "field 'ivRedHead'", ImageView.class);
    target.tvPacketName = Utils.findRequiredViewAsType(source, R.id.tv_packet_name, "field 'tvPacketName'", TextView.class);
    target.ivPacketStyle = Utils.findRequiredViewAsType(source, R.id.iv_packet_style, "field 'ivPacketStyle'", ImageView.class);
    target.tvPacketHide = Utils.findRequiredViewAsType(source, R.id.tv_packet_hide, "field 'tvPacketHide'", TextView.class);
    target.tvPacketMoney = Utils.findRequiredViewAsType(source, R.id.tv_packet_money, "field 'tvPacketMoney'", TextView.class);
    target.llPacketMoney = Utils.findRequiredViewAsType(source, R.id.ll_packet_money, "field 'llPacketMoney'", LinearLayout.class);
    target.tvTimeOver = Utils.findRequiredViewAsType(source, R.id.tv_time_over, "field 'tvTimeOver'", TextView.class);
    target.tvCountReceived = Utils.findRequiredViewAsType(source, R.id.tv_count_received, "field 'tvCountReceived'", TextView.class);
    target.tvNumReceived = Utils.findRequiredViewAsType(source, R.id.tv_num_received, "field 'tvNumReceived'", TextView.class);
    target.llMoneyCompare = Utils.findRequiredViewAsType(source, R.id.ll_money_compare, "field 'llMoneyCompare'", LinearLayout.class);
    target.llReceiveBottomNone = Utils.findRequiredViewAsType(source, R.id.ll_receive_bottom_none, "field 'llReceiveBottomNone'", LinearLayout.class);
    // Checked as XListView, so the layout must use that widget for this id or the type check
    // fails.
    target.xListView = Utils.findRequiredViewAsType(source, R.id.xlist_received, "field 'xListView'", XListView.class);
    // The records link is both stored and clickable; its listener passes the tap to onClick, which
    // opens the record screen.
    view = Utils.findRequiredView(source, R.id.tv_see_recorder, "field 'tvSeeRecorder' and method 'onClick'");
    target.tvSeeRecorder = Utils.castView(view, R.id.tv_see_recorder, "field 'tvSeeRecorder'", TextView.class);
    view2131300001 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llReceiveNumbers = Utils.findRequiredViewAsType(source, R.id.ll_receive_numbers, "field 'llReceiveNumbers'", LinearLayout.class);
    target.llReceive = Utils.findRequiredViewAsType(source, R.id.ll_receive, "field 'llReceive'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedPacketReceiveActivity target = this.target;
    // A second call throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRedShowLeft = null;
    target.tvRedTittle = null;
    target.ivRedHead = null;
    target.tvPacketName = null;
    target.ivPacketStyle = null;
    target.tvPacketHide = null;
    target.tvPacketMoney = null;
    target.llPacketMoney = null;
    target.tvTimeOver = null;
    target.tvCountReceived = null;
    target.tvNumReceived = null;
    target.llMoneyCompare = null;
    target.llReceiveBottomNone = null;
    target.xListView = null;
    target.tvSeeRecorder = null;
    target.llReceiveNumbers = null;
    target.llReceive = null;

    view2131298076.setOnClickListener(null);
    view2131298076 = null;
    // Removing the listeners drops their captured reference to the activity.
    view2131300001.setOnClickListener(null);
    view2131300001 = null;
  }
}
