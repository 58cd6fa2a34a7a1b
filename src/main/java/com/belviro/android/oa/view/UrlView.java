/*
 * Shows a file name with a delete icon, and tapping the icon calls the registered listener. The
 * one- and two-argument constructors chain into the three-argument one, so initView runs once on
 * every construction path.
 */
package com.belviro.android.oa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;

/**
 * 文件列表中文本显示添加样式，自定义view
 */
public class UrlView extends RelativeLayout {

    private TextView urlviewName;
    private ImageView urlviewDelete;
    private OnDeleteListener onDeleteListener;

    public interface OnDeleteListener {
        void deleteUrl();
    }

    public UrlView(Context context) {
        this(context, null);
    }

    public UrlView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public UrlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated without a parent and then added with addView, so it gets RelativeLayout's
        // default wrap-content params instead of those in the layout file.
        View view = View.inflate(getContext(), R.layout.urlview, null);
        urlviewName = view.findViewById(R.id.urlview_name);
        urlviewDelete = view.findViewById(R.id.urlview_delete);
        //点击小叉,删除该文件
        urlviewDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set do nothing.
                if (onDeleteListener != null) {
                    // The callback carries no arguments, so the owner must know which entry this
                    // view shows.
                    onDeleteListener.deleteUrl();
                }
            }
        });
        addView(view);
    }

    public void setName(String name) {
        urlviewName.setText(name);
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

}
