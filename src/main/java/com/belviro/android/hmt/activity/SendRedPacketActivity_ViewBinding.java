/*
 * Fills SendRedPacketActivity's @BindView fields with the views whose ids match and routes clicks
 * on the back layout and the right-hand top text to its onClick; ButterKnife.bind(this) in
 * onCreate reaches it through its class name. unbind reverses this, clearing the fields and both
 * listeners, and it may run only once.
 */
package com.belviro.android.hmt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class SendRedPacketActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private SendRedPacketActivity target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View lyBackView;
  private View topTvRightView;

  @UiThread
  public SendRedPacketActivity_ViewBinding(SendRedPacketActivity target) {
    // With no source given, the whole window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendRedPacketActivity_ViewBinding(final SendRedPacketActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type. The
    // quoted string names the field in that error message.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ly_back, "field 'lyBack' and method 'onClick'");
    target.lyBack = Utils.castView(view, R.id.ly_back, "field 'lyBack'", LinearLayout.class);
    lyBackView = view;
    // The debouncing listener filters rapid repeated clicks before passing the view to
    // target.onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'tvTop'", TextView.class);
    view = Utils.findRequiredView(source, R.id.top_tv_right, "field 'topTvRight' and method 'onClick'");
    target.topTvRight = Utils.castView(view, R.id.top_tv_right, "field 'topTvRight'", TextView.class);
    topTvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tlSendRed = Utils.findRequiredViewAsType(source, R.id.tl_send_red, "field 'tlSendRed'", TabLayout.class);
    target.vpTlSendRed = Utils.findRequiredViewAsType(source, R.id.vp_tl_send_red, "field 'vpTlSendRed'", ViewPager.class);
    target.activitySelectType = Utils.findRequiredViewAsType(source, R.id.activity_select_type, "field 'activitySelectType'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendRedPacketActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.tvBack = null;
    target.lyBack = null;
    target.tvTop = null;
    target.topTvRight = null;
    target.tlSendRed = null;
    target.vpTlSendRed = null;
    target.activitySelectType = null;

    // Listeners are removed so the views stop calling into the released activity.
    lyBackView.setOnClickListener(null);
    lyBackView = null;
    topTvRightView.setOnClickListener(null);
    topTvRightView = null;
  }
}
