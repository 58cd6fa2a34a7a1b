/*
 * Fills PunchResultActivity's view fields from a root view and routes clicks on the supply-card
 * text to the activity's onClick through a debouncing listener. The clicked view is kept in a
 * field so that unbind can detach the listener. Unbind then clears every field and throws if it is
 * called a second time.
 */
package com.belviro.android.oa.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;
import com.belviro.android.common.view.MyTitleBar;

public class PunchResultActivity_ViewBinding implements Unbinder {
  private PunchResultActivity target;

  private View tvCardSupplyView;

  @UiThread
  public PunchResultActivity_ViewBinding(PunchResultActivity target) {
    // The decor view is the lookup root, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PunchResultActivity_ViewBinding(final PunchResultActivity target, View source) {
    this.target = target;

    target.myTitleBar = Utils.findRequiredViewAsType(source, R.id.myTitleBar, "field 'myTitleBar'", MyTitleBar.class);
    target.ivPunchResult = Utils.findRequiredViewAsType(source, R.id.iv_punch_result, "field 'ivPunchResult'", ImageView.class);
    target.tvPunchResult = Utils.findRequiredViewAsType(source, R.id.tv_punch_result, "field 'tvPunchResult'", TextView.class);
    target.tvHintTime = Utils.findRequiredViewAsType(source, R.id.tv_hint_time, "field 'tvHintTime'", TextView.class);
    // One lookup feeds both the field and the click wiring; the description names both, so an
    // error for a missing id reports each user.
    View view = Utils.findRequiredView(source, R.id.tv_card_supply, "field 'tvCardSupply' and method 'onClick'");
    target.tvCardSupply = Utils.castView(view, R.id.tv_card_supply, "field 'tvCardSupply'", TextView.class);
    tvCardSupplyView = view;
    // Butter Knife's debouncing listener drops further clicks until the main thread's next pass,
    // so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvHintLocation = Utils.findRequiredViewAsType(source, R.id.tv_hint_location, "field 'tvHintLocation'", TextView.class);
    target.tvPunchSuccessLocation = Utils.findRequiredViewAsType(source, R.id.tv_punch_success_location, "field 'tvPunchSuccessLocation'", TextView.class);
    target.tvPunchSuccessTime = Utils.findRequiredViewAsType(source, R.id.tv_punch_success_time, "field 'tvPunchSuccessTime'", TextView.class);
    target.rlPunchSuccessInfo = Utils.findRequiredViewAsType(source, R.id.rl_punch_success_info, "field 'rlPunchSuccessInfo'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PunchResultActivity target = this.target;
    // Unbind works only once; the target is cleared first so that a repeat call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myTitleBar = null;
    target.ivPunchResult = null;
    target.tvPunchResult = null;
    target.tvHintTime = null;
    target.tvCardSupply = null;
    target.tvHintLocation = null;
    target.tvPunchSuccessLocation = null;
    target.tvPunchSuccessTime = null;
    target.rlPunchSuccessInfo = null;

    // Removing the listener drops the view's indirect reference to the activity, which the
    // listener holds.
    tvCardSupplyView.setOnClickListener(null);
    tvCardSupplyView = null;
  }
}
