/*
 * Connects PayQcCodeActivity's bound fields to views found under a root view, and routes clicks on
 * the back, set-money and save views to its onClick. The constructor does every lookup and
 * listener setup at once; unbind reverses it and can run only once per instance.
 */
package com.belviro.android.hmt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class PayQcCodeActivity_ViewBinding implements Unbinder {
    private PayQcCodeActivity target;

    /**
     * Each of these holds a view that got a click listener, so unbind can detach it.
     */
    private View view2131297634;
    private View view2131300020;
    private View view2131299992;

    @UiThread
    public PayQcCodeActivity_ViewBinding(PayQcCodeActivity target) {
        // Searches from the activity's decor view, so the layout must already be set with
        // setContentView before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PayQcCodeActivity_ViewBinding(final PayQcCodeActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // string names the field in that error.
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.tvQcMoney = Utils.findRequiredViewAsType(source, R.id.tv_qc_money, "field 'tvQcMoney'", TextView.class);
        target.llQcMoney = Utils.findRequiredViewAsType(source, R.id.ll_qc_money, "field 'llQcMoney'", LinearLayout.class);
        target.ivPayCode = Utils.findRequiredViewAsType(source, R.id.iv_pay_code, "field 'ivPayCode'", ImageView.class);
        // The back view's id comes from the photopicker library's R class, the same id the
        // activity's @OnClick uses.
        view = Utils.findRequiredView(source, me.lxz.photopicker.R.id.iv_back, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, me.lxz.photopicker.R.id.iv_back, "field 'ivBack'", ImageView.class);
        view2131297634 = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous one is handled,
        // so a fast double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_set_money, "field 'tvSetMoney' and method 'onClick'");
        target.tvSetMoney = Utils.castView(view, R.id.tv_set_money, "field 'tvSetMoney'", TextView.class);
        view2131300020 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save_img, "field 'tvSaveImg' and method 'onClick'");
        target.tvSaveImg = Utils.castView(view, R.id.tv_save_img, "field 'tvSaveImg'", TextView.class);
        view2131299992 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PayQcCodeActivity target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views.
        target.rlTitle = null;
        target.tvQcMoney = null;
        target.llQcMoney = null;
        target.ivPayCode = null;
        target.ivBack = null;
        target.tvSetMoney = null;
        target.tvSaveImg = null;

        // Detaching each listener removes the link from the view back to target before the
        // reference is dropped.
        view2131297634.setOnClickListener(null);
        view2131297634 = null;
        view2131300020.setOnClickListener(null);
        view2131300020 = null;
        view2131299992.setOnClickListener(null);
        view2131299992 = null;
    }
}
