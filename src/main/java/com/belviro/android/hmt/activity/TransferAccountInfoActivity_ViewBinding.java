/*
 * Connects TransferAccountInfoActivity's view fields to the views in its layout and routes clicks
 * on the see-money text and the receive button to its onclick method. The one-argument constructor
 * searches from the activity window's decor view. Each required lookup throws if the id is missing
 * or the view has the wrong type, so layout and field types must match. unbind clears every field
 * and removes both click listeners, and a second call throws.
 */
package com.belviro.android.hmt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;
import com.belviro.android.common.view.MyTitleBar;

public class TransferAccountInfoActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private TransferAccountInfoActivity target;

  /**
   * Kept so unbind can remove the click listeners it set here.
   */
  private View tvToSeeMoneyView;
  private View btnGoReceiveView;

  @UiThread
  public TransferAccountInfoActivity_ViewBinding(TransferAccountInfoActivity target) {
    // Uses the whole window as the search root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransferAccountInfoActivity_ViewBinding(final TransferAccountInfoActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the field if the view is absent or of another type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyTitleBar.class);
    target.ivSuccessPay = Utils.findRequiredViewAsType(source, R.id.iv_success_pay, "field 'ivSuccessPay'", ImageView.class);
    target.tvFriendName = Utils.findRequiredViewAsType(source, R.id.tv_friend_name, "field 'tvFriendName'", TextView.class);
    target.llShowInfo = Utils.findRequiredViewAsType(source, R.id.ll_show_info, "field 'llShowInfo'", LinearLayout.class);
    target.llBtnAndHint = Utils.findRequiredViewAsType(source, R.id.ll_btn_and_hint, "field 'llBtnAndHint'", LinearLayout.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.llShowMoney = Utils.findRequiredViewAsType(source, R.id.ll_show_money, "field 'llShowMoney'", LinearLayout.class);
    // The view is looked up once, then cast for the field and given a listener, so one id serves
    // both the field and the click method.
    view = Utils.findRequiredView(source, R.id.tv_to_see_money, "field 'tvToSeeMoney' and method 'onclick'");
    target.tvToSeeMoney = Utils.castView(view, R.id.tv_to_see_money, "field 'tvToSeeMoney'", TextView.class);
    tvToSeeMoneyView = view;
    // Butter Knife's debouncing listener drops a second click that arrives before the first has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view on, so onclick can tell the two buttons apart by id.
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_go_receive, "field 'btnGoReceive' and method 'onclick'");
    target.btnGoReceive = Utils.castView(view, R.id.btn_go_receive, "field 'btnGoReceive'", Button.class);
    btnGoReceiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // The remaining views have no click handler and are only assigned.
    target.tvBackHint = Utils.findRequiredViewAsType(source, R.id.tv_back_hint, "field 'tvBackHint'", TextView.class);
    target.tvBottomSendTime = Utils.findRequiredViewAsType(source, R.id.tv_bottom_send_time, "field 'tvBottomSendTime'", TextView.class);
    target.llBottomSend = Utils.findRequiredViewAsType(source, R.id.ll_bottom_send, "field 'llBottomSend'", LinearLayout.class);
    target.tvBottomReceiveTime = Utils.findRequiredViewAsType(source, R.id.tv_bottom_receive_time, "field 'tvBottomReceiveTime'", TextView.class);
    target.llBottomReceive = Utils.findRequiredViewAsType(source, R.id.ll_bottom_receive, "field 'llBottomReceive'", LinearLayout.class);
    target.llBottomTimes = Utils.findRequiredViewAsType(source, R.id.ll_bottom_times, "field 'llBottomTimes'", LinearLayout.class);
    target.activityTransferPaySuccess = Utils.findRequiredViewAsType(source, R.id.activity_transfer_pay_success, "field 'activityTransferPaySuccess'", RelativeLayout.class);
    target.tvReceiveTimeHint = Utils.findRequiredViewAsType(source, R.id.tv_receive_time_hint, "field 'tvReceiveTimeHint'", TextView.class);
    target.tvBackTimeHint = Utils.findRequiredViewAsType(source, R.id.tv_back_time_hint, "field 'tvBackTimeHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferAccountInfoActivity target = this.target;
    // Guards against a second unbind after the target has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding views after unbind.
    target.titleBar = null;
    target.ivSuccessPay = null;
    target.tvFriendName = null;
    target.llShowInfo = null;
    target.llBtnAndHint = null;
    target.tvMoney = null;
    target.llShowMoney = null;
    target.tvToSeeMoney = null;
    target.btnGoReceive = null;
    target.tvBackHint = null;
    target.tvBottomSendTime = null;
    target.llBottomSend = null;
    target.tvBottomReceiveTime = null;
    target.llBottomReceive = null;
    target.llBottomTimes = null;
    target.activityTransferPaySuccess = null;
    target.tvReceiveTimeHint = null;
    target.tvBackTimeHint = null;

    // Removing the listeners drops their references to the activity through target.
    tvToSeeMoneyView.setOnClickListener(null);
    tvToSeeMoneyView = null;
    btnGoReceiveView.setOnClickListener(null);
    btnGoReceiveView = null;
  }
}
