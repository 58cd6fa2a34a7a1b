/*
 * Binds the views of a CompanyStructFragment layout to that fragment's fields and sends clicks on
 * two of them to its subClick method. The constructor looks up each view by id in source. The
 * required-view lookups in Butterknife's Utils fail when the id is absent, and the quoted
 * description names the field in that error. The two clickable views are also kept in this object
 * so that unbind can detach their listeners. unbind then nulls every bound field and may run only
 * once.
 */
package com.belviro.android.oa.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;
import com.belviro.android.common.view.MyTitleBar;

public class CompanyStructFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is set to null by unbind, and that null is what marks the
   * bindings as cleared.
   */
  private CompanyStructFragment target;

  /**
   * The tv_struct_layer view. It is kept only so that unbind can remove the click listener set on
   * it.
   */
  private View view2131300041;

  /**
   * The ll_bottom_right_submit view. It is kept for the same reason, so that unbind can detach its
   * listener.
   */
  private View view2131297991;

  @UiThread
  public CompanyStructFragment_ViewBinding(final CompanyStructFragment target, View source) {
    this.target = target;

    target.titleBarStruct = Utils.findRequiredViewAsType(source, R.id.title_bar_struct, "field 'titleBarStruct'", MyTitleBar.class);
    View view;
    // The view is fetched once as a plain View because it is used twice: it is cast into the
    // field, and it gets a click listener. The description therefore names both the field and the
    // method.
    view = Utils.findRequiredView(source, R.id.tv_struct_layer, "field 'tvStructLayer' and method 'subClick'");
    target.tvStructLayer = Utils.castView(view, R.id.tv_struct_layer, "field 'tvStructLayer'", TextView.class);
    view2131300041 = view;
    // Butterknife's DebouncingOnClickListener drops clicks that follow too closely on one already
    // being handled, so doClick runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both clickable views call the same subClick, so the fragment must tell them apart by the
        // id of the view passed in.
        target.subClick(p0);
      }
    });
    target.llStructLayer = Utils.findRequiredViewAsType(source, R.id.ll_struct_layer, "field 'llStructLayer'", LinearLayout.class);
    target.rvStructList = Utils.findRequiredViewAsType(source, R.id.rv_struct_list, "field 'rvStructList'", RecyclerView.class);
    target.tvBottomToSelect = Utils.findRequiredViewAsType(source, R.id.tv_bottom_to_select, "field 'tvBottomToSelect'", TextView.class);
    target.rvStructBottom = Utils.findRequiredViewAsType(source, R.id.rv_struct_bottom, "field 'rvStructBottom'", RecyclerView.class);
    target.tvBottomSubmit = Utils.findRequiredViewAsType(source, R.id.tv_bottom_submit, "field 'tvBottomSubmit'", TextView.class);
    target.llStructBottom = Utils.findRequiredViewAsType(source, R.id.ll_struct_bottom, "field 'llStructBottom'", RelativeLayout.class);
    target.tvStructBottomSize = Utils.findRequiredViewAsType(source, R.id.tv_struct_bottom_size, "field 'tvStructBottomSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_bottom_right_submit, "field 'llBottomRightSubmit' and method 'subClick'");
    target.llBottomRightSubmit = Utils.castView(view, R.id.ll_bottom_right_submit, "field 'llBottomRightSubmit'", LinearLayout.class);
    view2131297991 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subClick(p0);
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tl_struct_layer, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompanyStructFragment target = this.target;
    // A second call to unbind fails here, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before anything else, so a repeated call hits the guard above even if
    // the rest of this method fails.
    this.target = null;

    target.titleBarStruct = null;
    target.tvStructLayer = null;
    target.llStructLayer = null;
    target.rvStructList = null;
    target.tvBottomToSelect = null;
    target.rvStructBottom = null;
    target.tvBottomSubmit = null;
    target.llStructBottom = null;
    target.tvStructBottomSize = null;
    target.llBottomRightSubmit = null;
    target.tabLayout = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which capture
    // target.
    view2131300041.setOnClickListener(null);
    view2131300041 = null;
    view2131297991.setOnClickListener(null);
    view2131297991 = null;
  }
}
