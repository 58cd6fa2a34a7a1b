/*
 * Binds EzUpdateActivity's annotated fields to views found under a source view and routes clicks
 * on the back view to onViewClicked. Each lookup is required and type-checked, so a missing or
 * mistyped view fails during construction. Only the back view gets a listener, and it is kept in a
 * field so unbind can detach it. unbind nulls the target and every bound field, and a second call
 * throws.
 */
package com.belviro.android.sensor.view.upgrade;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class EzUpdateActivity_ViewBinding implements Unbinder {
    private EzUpdateActivity target;

    /**
     * Holds the one clickable view so unbind can remove its listener; it is null only after
     * unbind.
     */
    private View view2131297634;

    /**
     * Uses the decor view as the search root, so setContentView must already have run.
     */
    @UiThread
    public EzUpdateActivity_ViewBinding(EzUpdateActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EzUpdateActivity_ViewBinding(final EzUpdateActivity target, View source) {
        this.target = target;

        View view;
        target.textTopTitle = Utils.findRequiredViewAsType(source, R.id.text_top_title, "field 'textTopTitle'", TextView.class);
        // The back view's id comes from the photopicker library's R class, matching the @OnClick
        // id on the activity.
        view = Utils.findRequiredView(source, me.lxz.photopicker.R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, me.lxz.photopicker.R.id.iv_back, "field 'ivBack'", ImageView.class);
        view2131297634 = view;
        // The click passes the clicked view along, and onViewClicked switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvDeviceVersionCode = Utils.findRequiredViewAsType(source, R.id.tv_device_version_code, "field 'tvDeviceVersionCode'", TextView.class);
        target.versionNotice = Utils.findRequiredViewAsType(source, R.id.version_notice, "field 'versionNotice'", ImageView.class);
        target.tvDeviceNewVersionCode = Utils.findRequiredViewAsType(source, R.id.tv_device_new_version_code, "field 'tvDeviceNewVersionCode'", TextView.class);
        target.versionNewest = Utils.findRequiredViewAsType(source, R.id.version_newest, "field 'versionNewest'", TextView.class);
        target.versionLayout = Utils.findRequiredViewAsType(source, R.id.version_layout, "field 'versionLayout'", LinearLayout.class);
        target.activityEzUpdate = Utils.findRequiredViewAsType(source, R.id.activity_ez_update, "field 'activityEzUpdate'", LinearLayout.class);
        target.versionArrow = Utils.findRequiredViewAsType(source, R.id.version_arrow, "field 'versionArrow'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EzUpdateActivity target = this.target;
        // The null check on the target makes a repeated unbind fail loudly instead of clearing
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTopTitle = null;
        target.ivBack = null;
        target.tvDeviceVersionCode = null;
        target.versionNotice = null;
        target.tvDeviceNewVersionCode = null;
        target.versionNewest = null;
        target.versionLayout = null;
        target.activityEzUpdate = null;
        target.versionArrow = null;

        // Dropping the listener removes the view's reference to the activity through the anonymous
        // click handler.
        view2131297634.setOnClickListener(null);
        view2131297634 = null;
    }
}
