/*
 * Binds AboutActivity's nine view fields by id, from the window's decor view or a given root, and
 * clears them again on unbind. Each lookup uses ButterKnife's required-view helper, which throws
 * with the quoted field description when the id is missing or the view has the wrong type.
 */
package com.belviro.android.mall.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Uses the decor view as the root, so it only works once the activity's content view has been
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    // The description string names the field in the error raised when this view cannot be bound.
    target.mTopText = Utils.findRequiredViewAsType(source, R.id.top_tv, "field 'mTopText'", TextView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.ly_back, "field 'mBack'", LinearLayout.class);
    target.mRight = Utils.findRequiredViewAsType(source, R.id.top_iv_right, "field 'mRight'", ImageView.class);
    target.mNewPic = Utils.findRequiredViewAsType(source, R.id.id_new_pic, "field 'mNewPic'", ImageView.class);
    target.mIntroduced = Utils.findRequiredViewAsType(source, R.id.id_verson_introduced, "field 'mIntroduced'", RelativeLayout.class);
    target.mArry = Utils.findRequiredViewAsType(source, R.id.id_upde_arry, "field 'mArry'", ImageView.class);
    target.mUpdeText = Utils.findRequiredViewAsType(source, R.id.id_upde_text, "field 'mUpdeText'", TextView.class);
    target.mUpde = Utils.findRequiredViewAsType(source, R.id.id_verson_upde, "field 'mUpde'", RelativeLayout.class);
    target.mVersonName = Utils.findRequiredViewAsType(source, R.id.id_verson_name, "field 'mVersonName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // Binding is single-use: a second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a repeated call fails at the check above
    // instead of touching the activity.
    this.target = null;

    target.mTopText = null;
    target.mBack = null;
    target.mRight = null;
    target.mNewPic = null;
    target.mIntroduced = null;
    target.mArry = null;
    target.mUpdeText = null;
    target.mUpde = null;
    target.mVersonName = null;
  }
}
