/*
 * Wires the five views of a VerifyAdapter row holder to their layout ids and clears them again.
 * The constructor looks up each view in the row's view and assigns it to the holder. unbind drops
 * both the holder reference and those view fields.
 */
package com.belviro.android.chci.terminal.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.lxz.photopicker.R;

public class VerifyAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VerifyAdapter.ViewHolder target;

  @UiThread
  public VerifyAdapter$ViewHolder_ViewBinding(VerifyAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the stated type, and the quoted
    // field name goes into that error message.
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.ivDel = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.iv_del, "field 'ivDel'", ImageView.class);
    target.ivCamera = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.iv_camera, "field 'ivCamera'", ImageView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.rlOrigin = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.rl_origin, "field 'rlOrigin'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and fails here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhoto = null;
    target.ivDel = null;
    target.ivCamera = null;
    target.tvHint = null;
    target.rlOrigin = null;
  }
}
