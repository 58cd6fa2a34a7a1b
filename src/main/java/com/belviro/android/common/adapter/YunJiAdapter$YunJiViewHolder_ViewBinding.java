/*
 * Finds the four child views of a list row by their ids, checks each one's type and stores it in
 * the matching field of the row holder. unbind later clears those fields and drops the holder
 * reference so the holder no longer points at the row's views.
 */
package com.belviro.android.common.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;
import com.belviro.android.common.view.TasksCompletedView;

public class YunJiAdapter$YunJiViewHolder_ViewBinding implements Unbinder {
  private YunJiAdapter.YunJiViewHolder target;

  @UiThread
  public YunJiAdapter$YunJiViewHolder_ViewBinding(YunJiAdapter.YunJiViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is not under source or the view is of
    // another class, so a row layout missing any of these four views fails here.
    target.itemImage = Utils.findRequiredViewAsType(source, R.id.itemImage, "field 'itemImage'", ImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.itemName, "field 'itemName'", TextView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'progressView'", TasksCompletedView.class);
    target.ivInvalidateTips = Utils.findRequiredViewAsType(source, R.id.iv_invalidate_tips, "field 'ivInvalidateTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YunJiAdapter.YunJiViewHolder target = this.target;
    // A second unbind call throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemImage = null;
    target.itemName = null;
    target.progressView = null;
    target.ivInvalidateTips = null;
  }
}
