/*
 * Binds CloudRuleActivity's three view fields and wires the back icon to the activity's
 * onViewClicked method, then undoes both on unbind.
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

public class CloudRuleActivity_ViewBinding implements Unbinder {
  private CloudRuleActivity target;

  /**
   * Kept so that unbind can remove the click listener from the same view after the target's field
   * is cleared.
   */
  private View ivBackCloudView;

  @UiThread
  public CloudRuleActivity_ViewBinding(CloudRuleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudRuleActivity_ViewBinding(final CloudRuleActivity target, View source) {
    this.target = target;

    target.llRule = Utils.findRequiredViewAsType(source, R.id.ll_rule, "field 'llRule'", LinearLayout.class);
    View view = Utils.findRequiredView(source, R.id.iv_back_cloud, "field 'ivBackCloud' and method 'onViewClicked'");
    target.ivBackCloud = Utils.castView(view, R.id.iv_back_cloud, "field 'ivBackCloud'", ImageView.class);
    ivBackCloudView = view;
    // A DebouncingOnClickListener drops a second tap that arrives before the first click has
    // finished, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvTitleCloud = Utils.findRequiredViewAsType(source, R.id.tv_title_cloud, "field 'tvTitleCloud'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudRuleActivity target = this.target;
    // A second unbind throws, because target is already null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRule = null;
    target.ivBackCloud = null;
    target.tvTitleCloud = null;

    ivBackCloudView.setOnClickListener(null);
    ivBackCloudView = null;
  }
}
