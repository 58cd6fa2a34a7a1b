/*
 * Builds a row with a title and a value from the oa_select_item layout, and reports clicks on the
 * value area to a listener. initView creates the children and wires the click. When attributes are
 * given, it also applies the title, the value and the top-line visibility from XML. The setters
 * and getters then read and write the two text views directly. Each click passes this item rather
 * than the tapped child, so one listener can serve several rows.
 */
package com.belviro.android.oa.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;

/**
 * oa 考勤申请 可选择视图
 */

public class OaSelectItem extends RelativeLayout {

    private TextView tvTitle;
    private TextView tvValue;
    private View mainView;
    private ImageView iv_enter;
    private LinearLayout lySelectValue;
    private View topLine;
    private onValueClickListener clickListener;

    public OaSelectItem(Context context) {
        super(context);
        initView(context, null);
    }

    public OaSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public OaSelectItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // With attachToRoot true the layout is added to this view and inflate returns this view
        // itself, so mainView is the item rather than the layout's root.
        mainView = LayoutInflater.from(context).inflate(R.layout.oa_select_item, this, true);
        tvTitle = mainView.findViewById(R.id.tv_title);
        tvValue = mainView.findViewById(R.id.tv_value);
        iv_enter = mainView.findViewById(R.id.iv_enter);
        topLine = mainView.findViewById(R.id.view_line_top);
        lySelectValue = mainView.findViewById(R.id.ly_select_value);
        lySelectValue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before a listener is set are ignored.
                if(clickListener != null){
                    clickListener.onclick(OaSelectItem.this);
                }
            }
        });

        // Without attributes, as from the one-argument constructor, the top line keeps the
        // visibility set in the layout file.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OaSelectItem);
            // Attributes are read by position in the OaSelectItem styleable: 0 is the title, 1 the
            // value, and 2 whether to show the top line, which defaults to hidden.
            String title = typedArray.getString(0);
            CharSequence value = typedArray.getString(1);
            boolean isShowTopLine = typedArray.getBoolean(2, false);
            int visibility = isShowTopLine ? View.VISIBLE : View.GONE;
            topLine.setVisibility(visibility);

            tvTitle.setText(title);
            // A missing value attribute keeps the text already set in the layout file.
            tvValue.setText(value == null ? tvValue.getText() : value);
            typedArray.recycle();
        }
    }

    public interface onValueClickListener{
        void onclick(View view);
    }

    /**
     * value 被点击监听
     * @param clickListener
     */
    public void setClickListener(onValueClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 设置title内容
     * @param title
     */
    public void setTitle(String title) {
        this.tvTitle.setText(title);
    }

    /**
     * 获取title值
     * @return
     */
    public String getTitle(){
        return this.tvTitle.getText().toString();
    }

    /**
     * 设置value的值
     * @param value
     */
    public void setValue(String value) {
        this.tvValue.setText(value);
    }

    /**
     * 获取value显示值
     * @return
     */
    public String getValue(){
        return this.tvValue.getText().toString();
    }

    /**
     * 设置 value右侧箭头是否显示
     * @param isVisiable
     */
    public void setImgVisiable(boolean isVisiable){
        // GONE also frees the arrow's space in the row.
        this.iv_enter.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
    }
}
