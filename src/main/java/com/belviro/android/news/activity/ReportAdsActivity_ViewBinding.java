/*
 * Binds ReportAdsActivity's views through ButterKnife. The constructor finds each required view
 * under a source root and assigns it to the activity's field. Clicks on the back icon and the
 * submit button go to onViewClicked, which switches on the view id. unbind reverses all of this
 * and may run only once. The two click targets are also kept here so their listeners can be
 * removed.
 */
package com.belviro.android.news.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class ReportAdsActivity_ViewBinding implements Unbinder {
  private ReportAdsActivity target;

  private View ivBackCloudView;
  private View btnAdsView;

  @UiThread
  public ReportAdsActivity_ViewBinding(ReportAdsActivity target) {
    // Searches from the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportAdsActivity_ViewBinding(final ReportAdsActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type throws with the quoted description, which names the field.
    view = Utils.findRequiredView(source, R.id.iv_back_cloud, "field 'ivBackCloud' and method 'onViewClicked'");
    target.ivBackCloud = Utils.castView(view, R.id.iv_back_cloud, "field 'ivBackCloud'", ImageView.class);
    ivBackCloudView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitleCloud = Utils.findRequiredViewAsType(source, R.id.tv_title_cloud, "field 'tvTitleCloud'", TextView.class);
    target.radiogroupAds = Utils.findRequiredViewAsType(source, R.id.radiogroup_ads, "field 'radiogroupAds'", RadioGroup.class);
    target.etAds = Utils.findRequiredViewAsType(source, R.id.et_ads, "field 'etAds'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_ads, "field 'btnAds' and method 'onViewClicked'");
    target.btnAds = Utils.castView(view, R.id.btn_ads, "field 'btnAds'", Button.class);
    btnAdsView = view;
    // The listener captures target, so the button references the activity until unbind removes it.
    // A click arriving before the previous debounced click's reset has run is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rbOne = Utils.findRequiredViewAsType(source, R.id.rb_one, "field 'rbOne'", RadioButton.class);
    target.rbTwo = Utils.findRequiredViewAsType(source, R.id.rb_two, "field 'rbTwo'", RadioButton.class);
    target.rbThree = Utils.findRequiredViewAsType(source, R.id.rb_three, "field 'rbThree'", RadioButton.class);
    target.rbFour = Utils.findRequiredViewAsType(source, R.id.rb_four, "field 'rbFour'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportAdsActivity target = this.target;
    // A second call throws. target is cleared next so that check holds afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackCloud = null;
    target.tvTitleCloud = null;
    target.radiogroupAds = null;
    target.etAds = null;
    target.btnAds = null;
    target.rbOne = null;
    target.rbTwo = null;
    target.rbThree = null;
    target.rbFour = null;

    // Detaching the listeners drops the references they hold to the activity.
    ivBackCloudView.setOnClickListener(null);
    ivBackCloudView = null;
    btnAdsView.setOnClickListener(null);
    btnAdsView = null;
  }
}
