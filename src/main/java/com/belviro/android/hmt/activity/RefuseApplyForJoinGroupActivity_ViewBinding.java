/*
 * Binds the title, back controls, complete text, text input and number text of
 * RefuseApplyForJoinGroupActivity to its fields, and clears them again on unbind. No view gets a
 * listener here, so any click or text handling is set up by the activity itself.
 */
package com.belviro.android.hmt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class RefuseApplyForJoinGroupActivity_ViewBinding implements Unbinder {
  private RefuseApplyForJoinGroupActivity target;

  @UiThread
  public RefuseApplyForJoinGroupActivity_ViewBinding(RefuseApplyForJoinGroupActivity target) {
    // The decor view is the window's root, so every id in the content layout can be reached from
    // it. The activity's layout must therefore already be set when this constructor runs, or the
    // required lookups find nothing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RefuseApplyForJoinGroupActivity_ViewBinding(RefuseApplyForJoinGroupActivity target, View source) {
    this.target = target;

    target.topTv = Utils.findRequiredViewAsType(source, R.id.top_tv, "field 'topTv'", TextView.class);
    target.topIvLeft = Utils.findRequiredViewAsType(source, R.id.top_iv_left, "field 'topIvLeft'", ImageView.class);
    target.lyBack = Utils.findRequiredViewAsType(source, R.id.ly_back, "field 'lyBack'", LinearLayout.class);
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
    target.tvComplete = Utils.findRequiredViewAsType(source, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    target.edittext = Utils.findRequiredViewAsType(source, R.id.edittext, "field 'edittext'", EditText.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RefuseApplyForJoinGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This is cleared before the fields, so a second unbind meets the null check above and throws
    // instead of nulling the fields again.
    this.target = null;

    target.topTv = null;
    target.topIvLeft = null;
    target.lyBack = null;
    target.tvBack = null;
    target.tvComplete = null;
    target.edittext = null;
    target.tvNumber = null;
  }
}
