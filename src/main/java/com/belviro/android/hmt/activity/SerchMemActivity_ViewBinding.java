/*
 * Connects SerchMemActivity's annotated fields and click handler to its layout, and undoes that on
 * unbind. The constructor looks up each required view by id, casts it into the target's field, and
 * routes clicks on the back area and cancel button to target.onClick through debouncing listeners.
 * It keeps those two views so unbind can later null the fields and remove the listeners.
 */
package com.belviro.android.hmt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

/**
 * @Title: SerchMemActivity_ViewBinding.java
 * @Package com.belviro.android.hmt.activity
 */
public class SerchMemActivity_ViewBinding implements Unbinder {

	private SerchMemActivity target;

	private View lyBackView;
	private View btSearchCancelView;

	@UiThread
	public SerchMemActivity_ViewBinding(SerchMemActivity target) {
		// Uses the window's decor view as the root for every id lookup.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public SerchMemActivity_ViewBinding(final SerchMemActivity target, View v) {
		this.target = target;

		View view;
		// A missing required view makes the lookup throw, with the field and method names in the
		// message.
		view = Utils.findRequiredView(v, R.id.ly_back, "field 'lyBack' and method 'onClick'");
		target.lyBack = Utils.castView(view, R.id.ly_back, "field 'lyBack'", LinearLayout.class);
		this.lyBackView = view;
		// DebouncingOnClickListener drops repeated clicks arriving in quick succession before
		// forwarding to onClick.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});

		target.tvBack = Utils.findRequiredViewAsType(v, R.id.tv_back, "field 'tvBack'", TextView.class);
		target.etSearch = Utils.findRequiredViewAsType(v, R.id.et_group_mem_search, "field 'etSearch'", EditText.class);

		view = Utils.findRequiredView(v, R.id.bt_search_cancel, "field 'btSearch' and method 'onClick'");
		target.btSearch = Utils.castView(view, R.id.bt_search_cancel, "field 'btSearch'", TextView.class);
		this.btSearchCancelView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});

		target.tvTop = Utils.findRequiredViewAsType(v, R.id.top_tv, "field 'tvTop'", TextView.class);
		target.lvSearch = Utils.findRequiredViewAsType(v, R.id.lv_search, "field 'lvSearch'", ListView.class);
		target.imgTopRight = Utils.findRequiredViewAsType(v, R.id.top_iv_right, "field 'imgTopRight'", ImageView.class);
		target.ll_none = Utils.findRequiredViewAsType(v, R.id.ll_none, "field 'll_none'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		SerchMemActivity target = this.target;
		// A second unbind throws, since target is nulled by the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.lyBack = null;
		target.tvBack = null;
		target.etSearch = null;
		target.btSearch = null;
		target.tvTop = null;
		target.lvSearch = null;
		target.imgTopRight = null;
		target.ll_none = null;

		// Listeners are removed through the views saved in the constructor, because the target's
		// fields were already cleared.
		this.lyBackView.setOnClickListener(null);
		this.lyBackView = null;
		this.btSearchCancelView.setOnClickListener(null);
		this.btSearchCancelView = null;
	}
}
