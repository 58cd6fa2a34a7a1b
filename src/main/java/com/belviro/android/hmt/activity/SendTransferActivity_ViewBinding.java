/*
 * Binds ten view fields of SendTransferActivity and wires three of them, the two delete icons and
 * the transfer button, to the activity's single onClick(View) handler. Each clickable view is
 * found as a plain View, cast into the activity's field, and also kept in a private field here;
 * the other views are only looked up. Every listener is a ButterKnife DebouncingOnClickListener
 * that forwards the clicked view, so the handler must tell the three apart by id. unbind nulls the
 * activity's fields and then removes the listeners, and it throws if called twice.
 */
package com.belviro.android.hmt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.belviro.android.common.view.MyTitleBar;

import com.example.com.belviro.R;

public class SendTransferActivity_ViewBinding implements Unbinder {
  private SendTransferActivity target;

  /**
   * These keep the clicked views after the activity's own fields are nulled, so unbind can still
   * clear their listeners. They are non-null from construction until unbind.
   */
  private View btnTransferView;
  private View ivMoneyDeleteView;
  private View ivMarkDeleteView;

  @UiThread
  public SendTransferActivity_ViewBinding(SendTransferActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendTransferActivity_ViewBinding(final SendTransferActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so an error from a missing id says
    // which binding failed.
    view = Utils.findRequiredView(source, R.id.iv_money_delete, "field 'ivMoneyDelete' and method 'onClick'");
    target.ivMoneyDelete = Utils.castView(view, R.id.iv_money_delete, "field 'ivMoneyDelete'", ImageView.class);
    ivMoneyDeleteView = view;
    // The anonymous listener captures target, which is why the constructor parameter is final. It
    // passes on the clicked view p0 so that onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etCount = Utils.findRequiredViewAsType(source, R.id.et_count, "field 'etCount'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_mark_delete, "field 'ivMarkDelete' and method 'onClick'");
    target.ivMarkDelete = Utils.castView(view, R.id.iv_mark_delete, "field 'ivMarkDelete'", ImageView.class);
    ivMarkDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etMarks = Utils.findRequiredViewAsType(source, R.id.et_marks, "field 'etMarks'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_transfer, "field 'btnTransfer' and method 'onClick'");
    target.btnTransfer = Utils.castView(view, R.id.btn_transfer, "field 'btnTransfer'", Button.class);
    btnTransferView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyTitleBar.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.tvTransferHint = Utils.findRequiredViewAsType(source, R.id.tv_transfer_hint, "field 'tvTransferHint'", TextView.class);
    target.tvRmb = Utils.findRequiredViewAsType(source, R.id.tv_rmb, "field 'tvRmb'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendTransferActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMoneyDelete = null;
    target.etCount = null;
    target.ivMarkDelete = null;
    target.etMarks = null;
    target.btnTransfer = null;
    target.titleBar = null;
    target.ivHead = null;
    target.tvUsername = null;
    target.tvTransferHint = null;
    target.tvRmb = null;

    // Removing the listeners drops each listener's captured reference to the activity.
    btnTransferView.setOnClickListener(null);
    btnTransferView = null;
    ivMoneyDeleteView.setOnClickListener(null);
    ivMoneyDeleteView = null;
    ivMarkDeleteView.setOnClickListener(null);
    ivMarkDeleteView = null;
  }
}
