/*
 * A compound row that inflates a title and detail layout into itself and offers setters for both
 * texts. Only the two-argument XML constructor also reads tv_title and tv_detail attributes and
 * shows them.
 */
package com.belviro.android.hmt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;

public class UserDetailItemView extends RelativeLayout {


    private View itemView;
    private TextView tvTitle;
    private TextView tvDetail;

    public UserDetailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public UserDetailItemView(Context context) {
        super(context);
        initView(context);
    }

    public UserDetailItemView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView(context);

        // getAttributeValue returns the raw attribute string, or null when the attribute is
        // absent, and does not resolve resource references.
        String title = attrs.getAttributeValue("http://schemas.android.com/com.example.com.belviro", "tv_title");
        String detail = attrs.getAttributeValue("http://schemas.android.com/com.example.com.belviro", "tv_detail");
        tvTitle.setText(title);
        tvDetail.setText(detail);
    }

    public void initView(Context context){
        // With this as the root, the layout is attached to this view and the call returns this
        // view, so the lookups search its new children.
        itemView=View.inflate(context, R.layout.hmt_userdetail_item,this);
        tvTitle=itemView.findViewById(R.id.tv_title);
        tvDetail=itemView.findViewById(R.id.tv_detail);
    }

    public void setTvDetail(String text) {
        this.tvDetail.setText(text);
    }

    public void setTvTitle(String text) {
        this.tvTitle.setText(text);
    }
}
