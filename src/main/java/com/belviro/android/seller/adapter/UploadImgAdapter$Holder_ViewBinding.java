/*
 * Binds the text and image views of an upload-image row holder by id, and clears them again when
 * unbound.
 */
package com.belviro.android.seller.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class UploadImgAdapter$Holder_ViewBinding implements Unbinder {
  /**
   * This is the holder whose fields get filled. unbind sets it to null, which lets a second unbind
   * call be detected.
   */
  private UploadImgAdapter.Holder target;

  @UiThread
  public UploadImgAdapter$Holder_ViewBinding(UploadImgAdapter.Holder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type,
    // so a layout change fails here, at construction.
    target.mTvImg = Utils.findRequiredViewAsType(source, R.id.tv_img, "field 'mTvImg'", TextView.class);
    target.mIvImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'mIvImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadImgAdapter.Holder target = this.target;
    // A second unbind stops here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvImg = null;
    target.mIvImg = null;
  }
}
