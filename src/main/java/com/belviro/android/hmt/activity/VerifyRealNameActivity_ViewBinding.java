/*
 * Connects VerifyRealNameActivity's annotated fields and click handler to its layout. The
 * constructor finds each required view under the given root, casts it to the field's type and
 * assigns it onto the target. Five views (confirm button, back area, hint-delete view, protocol
 * link and clear-ID icon) get a DebouncingOnClickListener that forwards to onViewClicked, and each
 * is kept here so unbind can remove its listener. unbind drops the target, nulls every bound field
 * and clears the listeners; a second call throws.
 */
package com.belviro.android.hmt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class VerifyRealNameActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a repeated unbind is detected.
   */
  private VerifyRealNameActivity target;

  /**
   * Only views carrying a click listener are kept, so unbind can detach those listeners.
   */
  private View btConfrimView;
  private View lyBackView;
  private View viewVerifyHintDelView;
  private View tvVerifyProtocalView;
  private View ivClearIdNumberView;

  @UiThread
  public VerifyRealNameActivity_ViewBinding(VerifyRealNameActivity target) {
    // Uses the window's decor view as the root, so every view in the activity's window is
    // searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyRealNameActivity_ViewBinding(final VerifyRealNameActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the view is missing or of the wrong
    // type.
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top_title, "field 'rlTop'", RelativeLayout.class);
    target.mTvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTvBack'", TextView.class);
    target.mTvTop = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'mTvTop'", TextView.class);
    target.mEtInputName = Utils.findRequiredViewAsType(source, R.id.et_input_name, "field 'mEtInputName'", EditText.class);
    target.mEtInputIdNumber = Utils.findRequiredViewAsType(source, R.id.et_input_id_number, "field 'mEtInputIdNumber'", EditText.class);
    // The confirm button is both a field and a click target, so it is found once, cast for the
    // field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.bt_confrim, "field 'mBtConfrim' and method 'onViewClicked'");
    target.mBtConfrim = Utils.castView(view, R.id.bt_confrim, "field 'mBtConfrim'", Button.class);
    btConfrimView = view;
    // The debouncing listener drops rapid repeat clicks before forwarding; all five handlers call
    // onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRlFillInfo = Utils.findRequiredViewAsType(source, R.id.rl_fill_info, "field 'mRlFillInfo'", RelativeLayout.class);
    target.mLlVerifySuccess = Utils.findRequiredViewAsType(source, R.id.ll_verify_success, "field 'mLlVerifySuccess'", LinearLayout.class);
    target.mTvVerifyHint = Utils.findRequiredViewAsType(source, R.id.tv_verfiy_hint, "field 'mTvVerifyHint'", TextView.class);
    target.mTvSucessName = Utils.findRequiredViewAsType(source, R.id.tv_sucess_name, "field 'mTvSucessName'", TextView.class);
    target.mTvSucessId = Utils.findRequiredViewAsType(source, R.id.tv_sucess_id, "field 'mTvSucessId'", TextView.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", FrameLayout.class);
    // The back area has no field, only a click handler, so it is looked up without a cast.
    view = Utils.findRequiredView(source, R.id.ly_back, "method 'onViewClicked'");
    lyBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_verify_hint_del, "method 'onViewClicked'");
    viewVerifyHintDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_verify_protocal, "method 'onViewClicked'");
    tvVerifyProtocalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear_id_number, "method 'onViewClicked'");
    ivClearIdNumberView = view;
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
    VerifyRealNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is released before its fields are nulled, so any later call fails at the guard
    // above.
    this.target = null;

    target.rlTop = null;
    target.mTvBack = null;
    target.mTvTop = null;
    target.mEtInputName = null;
    target.mEtInputIdNumber = null;
    target.mBtConfrim = null;
    target.mRlFillInfo = null;
    target.mLlVerifySuccess = null;
    target.mTvVerifyHint = null;
    target.mTvSucessName = null;
    target.mTvSucessId = null;
    target.rlContainer = null;

    // Removing each listener stops these views from calling back into the activity after
    // unbinding.
    btConfrimView.setOnClickListener(null);
    btConfrimView = null;
    lyBackView.setOnClickListener(null);
    lyBackView = null;
    viewVerifyHintDelView.setOnClickListener(null);
    viewVerifyHintDelView = null;
    tvVerifyProtocalView.setOnClickListener(null);
    tvVerifyProtocalView = null;
    ivClearIdNumberView.setOnClickListener(null);
    ivClearIdNumberView = null;
  }
}
