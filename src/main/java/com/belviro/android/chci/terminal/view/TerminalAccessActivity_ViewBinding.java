/*
 * Binds the views and click handlers of a TerminalAccessActivity to the views in its layout, and
 * later releases them. The constructor looks up each required view by id under a root view and
 * casts it to the type of the matching field on the target. Clickable views also get a debouncing
 * listener that forwards to the target's single onViewClicked method, and each such view is kept
 * in a private field. Call unbind once, after construction: it nulls the target's view fields and
 * removes every listener, and a second call throws IllegalStateException.
 */
package com.belviro.android.chci.terminal.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belviro.android.chci.terminal.ScrollEditText;

import me.lxz.photopicker.R;

public class TerminalAccessActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, so a null here marks bindings that are already
   * cleared, and unbind uses it for that check.
   */
  private TerminalAccessActivity target;

  /**
   * These hold each view that got a click listener, so unbind can still detach the listener after
   * the target's own field has been nulled; viewTvMustKnowKey has no matching target field at all.
   */
  private View viewIvBack;
  private View viewIvRight;
  private View viewTvIndustry;
  private View viewTvArea;
  private View viewTvQualityToVerify;
  private View viewTvQualityCompleteVerify;
  private View viewTvCompleteRegist;
  private View viewTvStoreRegist;
  private View viewTvOpenStore;
  private View viewTvCloundPay;
  private View viewTvMustKonw;
  private View viewSubmit;
  private View viewLlRecharge;
  private View viewTvMustKnowKey;

  @UiThread
  public TerminalAccessActivity_ViewBinding(TerminalAccessActivity target) {
    // Searches the whole window from its decor view, so any view in the activity's content can be
    // bound, provided the layout has been set on the window before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TerminalAccessActivity_ViewBinding(final TerminalAccessActivity target, View source) {
    // Each lookup below fails with an exception naming the field or method in its description
    // string if the id is missing or the view has another type, so a layout change surfaces here
    // at bind time.
    this.target = target;

    View view;
    // The lookup and the cast are split for clickable views because the same View object is needed
    // three times: for the field, for the listener and for the private field kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // The listener hands over the clicked view, so the one shared onViewClicked handler can branch
    // on its id; the debouncing base class drops rapid repeat clicks before they reach the
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler use the combined find-and-cast call and keep no private
    // reference, since unbind only has to null their field.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.iv_right, "field 'ivRight' and method 'onViewClicked'");
    target.ivRight = Utils.castView(view, com.example.com.belviro.R.id.iv_right, "field 'ivRight'", ImageView.class);
    viewIvRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCloundName = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.tv_clound_name, "field 'tvCloundName'", TextView.class);
    target.tvDefaultUrl = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.tv_default_url, "field 'tvDefaultUrl'", TextView.class);
    // The class argument decides the cast, so the view behind this id must be an EditText in the
    // layout, whatever its field name suggests.
    target.tvCloundUrlName = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.tv_clound_url_name, "field 'tvCloundUrlName'", EditText.class);
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.tv_industry, "field 'tvIndustry' and method 'onViewClicked'");
    target.tvIndustry = Utils.castView(view, com.example.com.belviro.R.id.tv_industry, "field 'tvIndustry'", EditText.class);
    viewTvIndustry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.tv_area, "field 'tvArea' and method 'onViewClicked'");
    target.tvArea = Utils.castView(view, com.example.com.belviro.R.id.tv_area, "field 'tvArea'", EditText.class);
    viewTvArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvContactPerson = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.tv_contact_person, "field 'tvContactPerson'", EditText.class);
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.tv_quality_to_verify, "field 'tvQualityToVerify' and method 'onViewClicked'");
    target.tvQualityToVerify = Utils.castView(view, com.example.com.belviro.R.id.tv_quality_to_verify, "field 'tvQualityToVerify'", EditText.class);
    viewTvQualityToVerify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.tv_quality_complete_verify, "field 'tvQualityCompleteVerify' and method 'onViewClicked'");
    target.tvQualityCompleteVerify = Utils.castView(view, com.example.com.belviro.R.id.tv_quality_complete_verify, "field 'tvQualityCompleteVerify'", EditText.class);
    viewTvQualityCompleteVerify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.tv_complete_store_regist, "field 'tvCompleteRegist' and method 'onViewClicked'");
    target.tvCompleteRegist = Utils.castView(view, com.example.com.belviro.R.id.tv_complete_store_regist, "field 'tvCompleteRegist'", EditText.class);
    viewTvCompleteRegist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.tv_store_regist, "field 'tvStoreRegist' and method 'onViewClicked'");
    target.tvStoreRegist = Utils.castView(view, com.example.com.belviro.R.id.tv_store_regist, "field 'tvStoreRegist'", TextView.class);
    viewTvStoreRegist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.tv_open_store, "field 'tvOpenStore' and method 'onViewClicked'");
    // A ToggleButton flips its checked state before its click listener runs, so onViewClicked
    // already sees the new state.
    target.tvOpenStore = Utils.castView(view, com.example.com.belviro.R.id.tv_open_store, "field 'tvOpenStore'", ToggleButton.class);
    viewTvOpenStore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llOpenStore = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.ll_open_store, "field 'llOpenStore'", LinearLayout.class);
    target.llIndustry = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.ll_industry, "field 'llIndustry'", LinearLayout.class);
    target.llArea = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.ll_area, "field 'llArea'", LinearLayout.class);
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.tv_clound_pay, "field 'tvCloundPay' and method 'onViewClicked'");
    target.tvCloundPay = Utils.castView(view, com.example.com.belviro.R.id.tv_clound_pay, "field 'tvCloundPay'", ImageView.class);
    viewTvCloundPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The cast target is the project's own ScrollEditText, so the layout must declare that exact
    // class for this id.
    target.tvRemark = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.tv_remark, "field 'tvRemark'", ScrollEditText.class);
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.tv_must_konw, "field 'tvMustKonw' and method 'onViewClicked'");
    target.tvMustKonw = Utils.castView(view, com.example.com.belviro.R.id.tv_must_konw, "field 'tvMustKonw'", TextView.class);
    viewTvMustKonw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.submit, "field 'submit' and method 'onViewClicked'");
    target.submit = Utils.castView(view, com.example.com.belviro.R.id.submit, "field 'submit'", Button.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.ll_recharge, "field 'llRecharge' and method 'onViewClicked'");
    target.llRecharge = Utils.castView(view, com.example.com.belviro.R.id.ll_recharge, "field 'llRecharge'", LinearLayout.class);
    viewLlRecharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvBalancen = Utils.findRequiredViewAsType(source, com.example.com.belviro.R.id.tv_balancen, "field 'tvBalancen'", TextView.class);
    // This id is bound for its click only: no target field receives it, which is why unbind has no
    // field to null for it.
    view = Utils.findRequiredView(source, com.example.com.belviro.R.id.tv_must_know_key, "method 'onViewClicked'");
    viewTvMustKnowKey = view;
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
    TerminalAccessActivity target = this.target;
    // Guards against a second unbind, which would otherwise find the view fields below already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the activity from keeping views that belong to a layout it
    // no longer uses.
    target.ivBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvCloundName = null;
    target.tvDefaultUrl = null;
    target.tvCloundUrlName = null;
    target.tvIndustry = null;
    target.tvArea = null;
    target.tvContactPerson = null;
    target.tvQualityToVerify = null;
    target.tvQualityCompleteVerify = null;
    target.tvCompleteRegist = null;
    target.tvStoreRegist = null;
    target.tvOpenStore = null;
    target.llOpenStore = null;
    target.llIndustry = null;
    target.llArea = null;
    target.tvCloundPay = null;
    target.tvRemark = null;
    target.tvMustKonw = null;
    target.submit = null;
    target.llRecharge = null;
    target.tvBalancen = null;

    // Each listener captures the target, so removing it breaks the link from the view back to the
    // activity; the private field is then nulled as well.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvRight.setOnClickListener(null);
    viewIvRight = null;
    viewTvIndustry.setOnClickListener(null);
    viewTvIndustry = null;
    viewTvArea.setOnClickListener(null);
    viewTvArea = null;
    viewTvQualityToVerify.setOnClickListener(null);
    viewTvQualityToVerify = null;
    viewTvQualityCompleteVerify.setOnClickListener(null);
    viewTvQualityCompleteVerify = null;
    viewTvCompleteRegist.setOnClickListener(null);
    viewTvCompleteRegist = null;
    viewTvStoreRegist.setOnClickListener(null);
    viewTvStoreRegist = null;
    viewTvOpenStore.setOnClickListener(null);
    viewTvOpenStore = null;
    viewTvCloundPay.setOnClickListener(null);
    viewTvCloundPay = null;
    viewTvMustKonw.setOnClickListener(null);
    viewTvMustKonw = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewLlRecharge.setOnClickListener(null);
    viewLlRecharge = null;
    viewTvMustKnowKey.setOnClickListener(null);
    viewTvMustKnowKey = null;
  }
}
