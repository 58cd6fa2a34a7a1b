/*
 * Butter Knife binder for AddBankCardActivity. The constructor looks up each required view by id,
 * assigns it to the activity's fields, and gives the back button a debounced click listener that
 * calls onViewClicked. unbind reverses this once, nulling the fields and detaching the listener; a
 * second call throws IllegalStateException.
 */
package com.belviro.android.oa.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;
import com.belviro.android.oa.view.CardEditText;

public class AddBankCardActivity_ViewBinding implements Unbinder {
  private AddBankCardActivity target;

  /**
   * Kept so that unbind can remove the listener from the back button.
   */
  private View view2131297634;

  @UiThread
  public AddBankCardActivity_ViewBinding(AddBankCardActivity target) {
    // Binds against the window's decor view, so ids are searched across the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddBankCardActivity_ViewBinding(final AddBankCardActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws if the id is missing or the view is not of the named
    // class; the string argument is used in that error.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mEtCardOwner = Utils.findRequiredViewAsType(source, R.id.et_card_owner, "field 'mEtCardOwner'", EditText.class);
    target.mEtCardNum = Utils.findRequiredViewAsType(source, R.id.et_card_num, "field 'mEtCardNum'", CardEditText.class);
    target.mTvCardType = Utils.findRequiredViewAsType(source, R.id.tv_card_type, "field 'mTvCardType'", TextView.class);
    target.mEtPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'mEtPhoneNum'", EditText.class);
    target.mEtVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'mEtVerificationCode'", EditText.class);
    target.mTvGetVerificationCode = Utils.findRequiredViewAsType(source, R.id.tv_get_verification_code, "field 'mTvGetVerificationCode'", TextView.class);
    target.mBtEnsure = Utils.findRequiredViewAsType(source, R.id.bt_ensure, "field 'mBtEnsure'", Button.class);
    view2131297634 = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131297634.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddBankCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind call fails fast at the check above.
    this.target = null;

    target.mTvTitle = null;
    target.mEtCardOwner = null;
    target.mEtCardNum = null;
    target.mTvCardType = null;
    target.mEtPhoneNum = null;
    target.mEtVerificationCode = null;
    target.mTvGetVerificationCode = null;
    target.mBtEnsure = null;

    // Removing the listener keeps the back button from calling into the released activity.
    view2131297634.setOnClickListener(null);
    view2131297634 = null;
  }
}
