/*
 * Connects a RedPacketCommandReceiveActivity's view fields to views found in a source view and
 * routes taps on three of them back to the activity. Construction looks up each required view by
 * id, checks it has the field's type and assigns it on the target. The left header area, the
 * command button and the packet-detail row also get a debouncing click listener that calls the
 * target's onClick. Those three views are kept in fields so unbind can detach their listeners.
 * unbind may run only once; afterwards every bound field on the target is null.
 */
package com.belviro.android.hmt.activity;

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

public class RedPacketCommandReceiveActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled here; unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private RedPacketCommandReceiveActivity target;

  private View view2131298076;

  private View view2131296627;

  private View view2131298054;

  @UiThread
  public RedPacketCommandReceiveActivity_ViewBinding(RedPacketCommandReceiveActivity target) {
    // Searches from the window's decor view, so every id looked up below must exist somewhere in
    // the activity's current content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedPacketCommandReceiveActivity_ViewBinding(final RedPacketCommandReceiveActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description string names the field and the
    // click method that need this view and appears in that error.
    view = Utils.findRequiredView(source, R.id.ll_red_show_left, "field 'llRedShowLeft' and method 'onClick'");
    target.llRedShowLeft = Utils.castView(view, R.id.ll_red_show_left, "field 'llRedShowLeft'", LinearLayout.class);
    // Kept so unbind can remove this view's click listener.
    view2131298076 = view;
    // The listener forwards the tapped view itself, so the activity's onClick can switch on its id
    // to tell the three clickable views apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvRedTittle = Utils.findRequiredViewAsType(source, R.id.tv_red_tittle, "field 'tvRedTittle'", TextView.class);
    target.ivRedHead = Utils.findRequiredViewAsType(source, R.id.iv_red_head, "field 'ivRedHead'", ImageView.class);
    target.activityOpenRedPacket = Utils.findRequiredViewAsType(source, R.id.activity_open_red_packet, "field 'activityOpenRedPacket'", LinearLayout.class);
    target.tvPassword = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'tvPassword'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_command, "field 'btnCommand' and method 'onClick'");
    target.btnCommand = Utils.castView(view, R.id.btn_command, "field 'btnCommand'", Button.class);
    view2131296627 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llInputCommand = Utils.findRequiredViewAsType(source, R.id.ll_input_command, "field 'llInputCommand'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_packet_detail, "field 'llPacketDetail' and method 'onClick'");
    target.llPacketDetail = Utils.castView(view, R.id.ll_packet_detail, "field 'llPacketDetail'", LinearLayout.class);
    view2131298054 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedPacketCommandReceiveActivity target = this.target;
    // A second call finds target already null and throws instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRedShowLeft = null;
    target.tvRedTittle = null;
    target.ivRedHead = null;
    target.activityOpenRedPacket = null;
    target.tvPassword = null;
    target.btnCommand = null;
    target.llInputCommand = null;
    target.llPacketDetail = null;
    target.etPassword = null;

    // Removing the listeners drops their captured reference to the activity, which was held as a
    // final constructor parameter.
    view2131298076.setOnClickListener(null);
    view2131298076 = null;
    view2131296627.setOnClickListener(null);
    view2131296627 = null;
    view2131298054.setOnClickListener(null);
    view2131298054 = null;
  }
}
