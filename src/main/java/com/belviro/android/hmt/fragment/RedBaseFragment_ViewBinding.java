/*
 * Connects a RedBaseFragment to its inflated view. The constructor looks up each bound id, checks
 * its type, assigns it to the matching fragment field, and routes clicks on btn_send to onClick.
 * unbind reverses this by nulling every field and the click listener. It may run only once,
 * because target is already null on a second call and it throws.
 */
package com.belviro.android.hmt.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.com.belviro.R;

public class RedBaseFragment_ViewBinding implements Unbinder {

    /**
     * Nulled in unbind; a null value marks the bindings as already released.
     */
    private RedBaseFragment target;

    /**
     * Kept so unbind can still detach the click listener after the fragment's btnSend field is
     * nulled.
     */
    private View btnSendView;

    @UiThread
    public RedBaseFragment_ViewBinding(final RedBaseFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another class; the quoted text names the field in that error.
        target.etCommandMark = Utils.findRequiredViewAsType(source, R.id.et_command_mark, "field 'etCommandMark'", EditText.class);
        target.llRedCommand = Utils.findRequiredViewAsType(source, R.id.ll_red_command, "field 'llRedCommand'", LinearLayout.class);
        target.tvNumLeft = Utils.findRequiredViewAsType(source, R.id.tv_num_left, "field 'tvNumLeft'", TextView.class);
        target.etMoney = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'etMoney'", EditText.class);
        target.tvNumRight = Utils.findRequiredViewAsType(source, R.id.tv_num_right, "field 'tvNumRight'", TextView.class);
        target.rlNum = Utils.findRequiredViewAsType(source, R.id.rl_num, "field 'rlNum'", RelativeLayout.class);
        target.tvCountLeft = Utils.findRequiredViewAsType(source, R.id.tv_count_left, "field 'tvCountLeft'", TextView.class);
        target.etCount = Utils.findRequiredViewAsType(source, R.id.et_count, "field 'etCount'", EditText.class);
        target.tvCountRight = Utils.findRequiredViewAsType(source, R.id.tv_count_right, "field 'tvCountRight'", TextView.class);
        target.rlCount = Utils.findRequiredViewAsType(source, R.id.rl_count, "field 'rlCount'", RelativeLayout.class);
        target.tvNormalPersonCount = Utils.findRequiredViewAsType(source, R.id.tv_normal_person_count, "field 'tvNormalPersonCount'", TextView.class);
        target.llPersonNumber = Utils.findRequiredViewAsType(source, R.id.ll_person_number, "field 'llPersonNumber'", LinearLayout.class);
        target.llGroupSelect = Utils.findRequiredViewAsType(source, R.id.ll_group_select, "field 'llGroupSelect'", LinearLayout.class);
        target.etMark = Utils.findRequiredViewAsType(source, R.id.et_mark, "field 'etMark'", EditText.class);
        target.rlMarks = Utils.findRequiredViewAsType(source, R.id.rl_marks, "field 'rlMarks'", RelativeLayout.class);
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
        // The button is looked up once and serves both as the btnSend field and as the click
        // source.
        View view = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onClick'");
        target.btnSend = Utils.castView(view, R.id.btn_send, "field 'btnSend'", Button.class);
        btnSendView = view;
        // ButterKnife's DebouncingOnClickListener ignores rapid repeat taps, so a quick double tap
        // reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RedBaseFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etCommandMark = null;
        target.llRedCommand = null;
        target.tvNumLeft = null;
        target.etMoney = null;
        target.tvNumRight = null;
        target.rlNum = null;
        target.tvCountLeft = null;
        target.etCount = null;
        target.tvCountRight = null;
        target.rlCount = null;
        target.tvNormalPersonCount = null;
        target.llPersonNumber = null;
        target.llGroupSelect = null;
        target.etMark = null;
        target.rlMarks = null;
        target.tvMoney = null;
        target.btnSend = null;

        btnSendView.setOnClickListener(null);
        btnSendView = null;
    }
}
