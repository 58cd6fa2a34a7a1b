/*
 * Connects SearchMapLocationActivity's annotated fields to the views in its layout and routes
 * clicks on the back view to the activity's onClick. The constructor looks up each view in a root
 * view, casts it to the field's type and assigns it. unbind clears those fields and removes the
 * click listener, and a second call throws.
 */
package com.belviro.android.hmt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class SearchMapLocationActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private SearchMapLocationActivity target;

  /**
   * Keeps the back view so unbind can remove its listener after the target field has been nulled.
   */
  private View view2131296535;

  @UiThread
  public SearchMapLocationActivity_ViewBinding(SearchMapLocationActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set; onCreate calls ButterKnife.bind after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchMapLocationActivity_ViewBinding(final SearchMapLocationActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the id is missing or the
    // view has another type.
    target.addressPic = Utils.findRequiredViewAsType(source, R.id.address_pic, "field 'addressPic'", ImageView.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.address_text, "field 'addressText'", TextView.class);
    // Fetched first as a plain View so the same view can be cast into the field and also given the
    // click listener.
    view = Utils.findRequiredView(source, R.id.back_malls, "field 'backMalls' and method 'onClick'");
    target.backMalls = Utils.castView(view, R.id.back_malls, "field 'backMalls'", RelativeLayout.class);
    view2131296535 = view;
    // The debouncing listener filters out rapid repeated clicks before forwarding one to the
    // activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.adressName = Utils.findRequiredViewAsType(source, R.id.adress_name, "field 'adressName'", TextView.class);
    target.adressFinish = Utils.findRequiredViewAsType(source, R.id.adress_finish, "field 'adressFinish'", TextView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, me.iwf.photopicker.R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.ivSearchGlass = Utils.findRequiredViewAsType(source, R.id.iv_search_glass, "field 'ivSearchGlass'", ImageView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.lvSearch = Utils.findRequiredViewAsType(source, R.id.lv_search, "field 'lvSearch'", ListView.class);
    target.ivNoSearch = Utils.findRequiredViewAsType(source, R.id.iv_no_search, "field 'ivNoSearch'", ImageView.class);
    target.rlSearchNothing = Utils.findRequiredViewAsType(source, R.id.rl_search_nothing, "field 'rlSearchNothing'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchMapLocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind fails at the check above.
    this.target = null;

    target.addressPic = null;
    target.addressText = null;
    target.backMalls = null;
    target.adressName = null;
    target.adressFinish = null;
    target.rlTop = null;
    target.ivSearchGlass = null;
    target.etSearch = null;
    target.lvSearch = null;
    target.ivNoSearch = null;
    target.rlSearchNothing = null;

    // Removing the listener drops the view's reference to the anonymous listener, which holds the
    // target activity.
    view2131296535.setOnClickListener(null);
    view2131296535 = null;
  }
}
