/*
 * Looks up IdentityActivity's views under the given root, stores them in its fields, and routes
 * clicks on five of them to its onViewClicked. The one-argument constructor uses the window's
 * decor view as the root, so the content view must be set first. unbind nulls the activity's
 * fields and removes the listeners. The view references kept here exist only so that unbind can
 * reach them. A second unbind call throws.
 */
package com.belviro.android.news.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

/**
 * Binds IdentityActivity's view fields and sends the clicks to its handlers.
 */
public class IdentityActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null here marks the bindings as cleared.
   */
  private IdentityActivity target;

  private View btSubmitIdentityView;
  private View btCancelIdentityView;
  private View ivBackView;
  private View ivCardIdentityView;
  private View imgDeleteView;

  @UiThread
  public IdentityActivity_ViewBinding(IdentityActivity target) {
    // The decor view is the window's root, so every view in the content layout is found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IdentityActivity_ViewBinding(final IdentityActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has a different type; the
    // quoted text names the field in that error.
    target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'llParent'", LinearLayout.class);
    // The back icon's id comes from the photopicker library's R class, not the app's.
    view = Utils.findRequiredView(source, me.lxz.photopicker.R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, me.lxz.photopicker.R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // All five clickable views call the same onViewClicked, which has to tell them apart by view
    // id. DebouncingOnClickListener ignores further clicks on any view using it until the main
    // thread has run the re-enable task it posts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.etNameIdentity = Utils.findRequiredViewAsType(source, R.id.et_name_identity, "field 'etNameIdentity'", EditText.class);
    target.etCardIdentity = Utils.findRequiredViewAsType(source, R.id.et_card_identity, "field 'etCardIdentity'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_card_identity, "field 'ivCardIdentity' and method 'onViewClicked'");
    target.ivCardIdentity = Utils.castView(view, R.id.iv_card_identity, "field 'ivCardIdentity'", ImageView.class);
    ivCardIdentityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_cancel_identity, "field 'btCancelIdentity' and method 'onViewClicked'");
    target.btCancelIdentity = Utils.castView(view, R.id.bt_cancel_identity, "field 'btCancelIdentity'", Button.class);
    btCancelIdentityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_submit_identity, "field 'btSubmitIdentity' and method 'onViewClicked'");
    target.btSubmitIdentity = Utils.castView(view, R.id.bt_submit_identity, "field 'btSubmitIdentity'", Button.class);
    btSubmitIdentityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgCard = Utils.findRequiredViewAsType(source, R.id.img_card, "field 'imgCard'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_delete, "field 'imgDelete' and method 'onViewClicked'");
    target.imgDelete = Utils.castView(view, R.id.img_delete, "field 'imgDelete'", ImageView.class);
    imgDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlImage = Utils.findRequiredViewAsType(source, R.id.rl_image, "field 'rlImage'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IdentityActivity target = this.target;
    // Clearing target first means a repeat call fails here, not later on the nulled view fields
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llParent = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.etNameIdentity = null;
    target.etCardIdentity = null;
    target.ivCardIdentity = null;
    target.btCancelIdentity = null;
    target.btSubmitIdentity = null;
    target.imgCard = null;
    target.imgDelete = null;
    target.rlImage = null;

    // Removing the listeners drops the anonymous listeners that hold the activity, so the views no
    // longer refer to it.
    btSubmitIdentityView.setOnClickListener(null);
    btSubmitIdentityView = null;
    btCancelIdentityView.setOnClickListener(null);
    btCancelIdentityView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivCardIdentityView.setOnClickListener(null);
    ivCardIdentityView = null;
    imgDeleteView.setOnClickListener(null);
    imgDeleteView = null;
  }
}
