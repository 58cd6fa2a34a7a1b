/*
 * Builds an alert dialog entirely in code: a rounded white vertical panel holding a title, a
 * message, a horizontal divider and a bottom row with up to two buttons split by a vertical
 * divider. getPopView creates every view once, with title, message and buttons hidden. The
 * chainable setters then fill in text, reveal items and size them in dp through
 * setItemTvWidthHeight and dip2px. The width field is shared state read whenever an item is sized,
 * so setWidth should come before setTitle, setMsg and the button setters. Button clicks dismiss
 * the dialog before calling the caller's listener.
 */
package com.belviro.android.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MySimpleMsgDialog extends Dialog {

    /**
     * Sizes are in dp and converted with dip2px when applied; text sizes are in sp, the unit
     * TextView.setTextSize(float) uses.
     */
    private int width = 200;
    private int height = 120;
    private int titleSize = 18;
    private int msgSize = 15;
    private int btnSize = 15;
    /**
     * Fixed height in dp given to each item when it is set; it is read at that moment, so a change
     * affects only items set afterwards.
     */
    private int itemMinHeight = 45;//item最小高度
    private int titleColor = Color.parseColor("#333333");
    private int msgColor = Color.parseColor("#333333");
    private int btnColor = Color.parseColor("#1B82D2");
    private int lineColor = Color.parseColor("#cccccc");

    /**
     * Corner radius in pixels, passed to GradientDrawable without conversion.
     */
    private int bgRadius = 30;
    private int bgColorSolid = Color.WHITE;


    private TextView tvTitle;//标题
    private TextView tvMsg;//信息文字
    private TextView tvLeft;//左
    private TextView tvRight;//右
    private LinearLayout llBottom;//底部线性布局
    private View lineCenter;//中间分割线
    private View lineBottom;//底部按钮分割线

    private LinearLayout myAlertPopView;//父布局
    /**
     * Shared by all the background setters, which change it and assign it to the root again.
     */
    private GradientDrawable bgGradientDrawable;//圆角 对象

    public MySimpleMsgDialog(Context context) {
        super(context);
        // The views are built here after super, because dip2px needs getContext.
        init(context);
    }



    public static MySimpleMsgDialog createDialog(Context context){
        return new MySimpleMsgDialog(context);
    }

    private void init(Context mContext) {
        View contentView = getPopView(mContext);
        setContentView(contentView);
    }

    private View getPopView(Context mContext) {

        bgGradientDrawable = new GradientDrawable();
        bgGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        bgGradientDrawable.setCornerRadius(bgRadius);
        bgGradientDrawable.setColor(bgColorSolid);

        myAlertPopView = new LinearLayout(mContext);
        myAlertPopView.setOrientation(LinearLayout.VERTICAL);
        myAlertPopView.setBackground(bgGradientDrawable);


        // The root width is the dp width converted to pixels; its height wraps the items.
        myAlertPopView.setLayoutParams(new ViewGroup.LayoutParams(dip2px(width),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        //初始化控件
        tvTitle = new TextView(mContext);
        tvMsg = new TextView(mContext);
        tvLeft = new TextView(mContext);
        tvRight = new TextView(mContext);
        llBottom = new LinearLayout(mContext);
        lineCenter = new View(mContext);
        lineBottom = new View(mContext);

        //设置style
        tvTitle.setTextColor(titleColor);
        tvMsg.setTextColor(msgColor);
        tvLeft.setTextColor(btnColor);
        tvRight.setTextColor(btnColor);

        tvTitle.setTextSize(titleSize);
        tvMsg.setTextSize(msgSize);
        tvLeft.setTextSize(btnSize);
        tvRight.setTextSize(btnSize);


        // These gravities do not last: setItemTvWidthHeight sets CENTER on each text view when it
        // is shown.
        tvTitle.setGravity(Gravity.CENTER);
        tvMsg.setGravity(Gravity.CENTER);
        tvLeft.setGravity(Gravity.CENTER);
        tvRight.setGravity(Gravity.CENTER);

        //设置控件属性
        tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);//水平居中
        tvMsg.setGravity(Gravity.CENTER_HORIZONTAL);//水平居中
        llBottom.setGravity(Gravity.CENTER_HORIZONTAL);//底部布局 水平居中
        tvLeft.setGravity(Gravity.CENTER_HORIZONTAL);//按钮文字 水平居中
        tvRight.setGravity(Gravity.CENTER_HORIZONTAL);//按钮文字 水平居中

        // A 1 dp line across the full width; nothing hides it, so it shows even when no buttons
        // are set.
        lineCenter.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dip2px(1)));
        // A vertical 1 dp divider between the buttons, made visible only by getBottomTvWidth when
        // both buttons are showing.
        lineBottom.setLayoutParams(new ViewGroup.LayoutParams(dip2px(1),
                ViewGroup.LayoutParams.MATCH_PARENT));
        lineBottom.setBackgroundColor(lineColor);
        lineCenter.setBackgroundColor(lineColor);
        //底部线性布局 布局
        llBottom.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        llBottom.setOrientation(LinearLayout.HORIZONTAL);


        // Child order fixes the layout: left button, divider, right button.
        llBottom.addView(tvLeft);
        llBottom.addView(lineBottom);
        llBottom.addView(tvRight);

        //设置控件默认隐藏
        tvTitle.setVisibility(View.GONE);
        tvMsg.setVisibility(View.GONE);
        tvLeft.setVisibility(View.GONE);
        tvRight.setVisibility(View.GONE);
        lineBottom.setVisibility(View.GONE);

        myAlertPopView.addView(tvTitle);
        myAlertPopView.addView(tvMsg);
        myAlertPopView.addView(lineCenter);
        myAlertPopView.addView(llBottom);

        return myAlertPopView;
    }

    /**
     * 设置宽高（dp）
     * @param width
     * @param height
     * @return
     */
    public MySimpleMsgDialog setWidthHeight(float width,float height) {
        // Changes the current params' size directly; the width field is not updated, so items
        // sized later still use it.
        final ViewGroup.LayoutParams layoutParams = myAlertPopView.getLayoutParams();
        layoutParams.width = dip2px(width);
        layoutParams.height = dip2px(height);
        myAlertPopView.requestLayout();
        return this;
    }
    /**
     * 设置主标题
     * @param title
     * @return
     */
    public MySimpleMsgDialog setTitle(String title) {

        //设置 title
        tvTitle.setText(title);
        // Shows the title and sizes it to the full dialog width and itemMinHeight.
        setItemTvWidthHeight(tvTitle,width,itemMinHeight);

        return this;
    }

    /**
     * 标题字体大小
     * @param size
     * @return
     */
    public MySimpleMsgDialog setTitleSize(int size) {

        tvTitle.setTextSize(size);
        return this;
    }

    /**
     * 标题字体颜色
     * @param color
     * @return
     */
    public MySimpleMsgDialog setTitleColor(int color) {

        tvTitle.setTextColor(color);
        return this;
    }

    /**
     * 设置标题是否可见
     * @param visable
     * @return
     */
    public MySimpleMsgDialog setTitleVisable(int visable) {

        // Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE.
        tvTitle.setVisibility(visable);
        return this;
    }


    public MySimpleMsgDialog setMsg(String content) {

        //设置 msg
        tvMsg.setText(content);
        // Shows the message at full width and the fixed item height.
        setItemTvWidthHeight(tvMsg,width,itemMinHeight);
        return this;
    }

    /**
     * 主体字体大小
     * @param size
     * @return
     */
    public MySimpleMsgDialog setMsgSize(int size) {

        tvMsg.setTextSize(size);
        return this;
    }

    /**
     * 主体字体颜色
     * @param color
     * @return
     */
    public MySimpleMsgDialog setMsgColor(int color) {

        tvMsg.setTextColor(color);
        return this;
    }

    /**
     * 设置主体msg是否可见
     */
    public MySimpleMsgDialog setMsgVisable(int visable) {

        tvMsg.setVisibility(visable);
        return this;
    }

    /**
     * 获取底部按钮的宽度
     */
    private int getBottomTvWidth(){
        // Example: width 200 with both buttons visible gives 200 / 2 - 1 = 99 dp each, plus the 1
        // dp divider; with one button it takes the full 200. Reveals the divider as a side effect.
        int itemWidth=width;
        //两个按钮都可见时各占一半
        if (tvRight.getVisibility()==View.VISIBLE&&tvLeft.getVisibility()==View.VISIBLE){
            lineBottom.setVisibility(View.VISIBLE);//设置底部分割线 可见
            itemWidth = width / 2 - 1;
        }
        return itemWidth;

    }

    /**
     * 设置左侧按钮
     * @param content
     * @return
     */
    public MySimpleMsgDialog setBottomLeft(String content,final OnClickListener listener) {

        tvLeft.setText(content);
        // The left button is made visible first so getBottomTvWidth sees both buttons when the
        // right one is already set.
        tvLeft.setVisibility(View.VISIBLE);
        int itemWidth=getBottomTvWidth();
        setItemTvWidthHeight(tvLeft,itemWidth,itemMinHeight);
        //---右侧
        if (tvRight.getVisibility()==View.VISIBLE){
            // Resizes the right button to the new half width, keeping its measured height once
            // laid out and otherwise using itemMinHeight in dp.
            int left_h = tvRight.getHeight() > 0 ? tvRight.getHeight() : dip2px(itemMinHeight);
            tvRight.setLayoutParams(new LinearLayout.LayoutParams(dip2px(itemWidth), left_h));
        }

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs; a null listener just closes
                // it.
                dismiss();
                if (listener!=null){
                    listener.onClick();
                }
            }
        });
        return this;
    }


    public MySimpleMsgDialog setBottomLeftSize(int size) {

        tvLeft.setTextSize(size);
        return this;
    }
    public MySimpleMsgDialog setBottomLeftColor(int color) {

        tvLeft.setTextColor(color);
        return this;
    }

    /**
     * 右-按钮
     * @param content
     * @return
     */
    public MySimpleMsgDialog setBottomRight(String content,final OnClickListener listener) {

        tvRight.setText(content);
        tvRight.setVisibility(View.VISIBLE);
        // Same sequence as setBottomLeft with the sides swapped.
        int itemWidth=getBottomTvWidth();//计算单个宽度
        setItemTvWidthHeight(tvRight,itemWidth,itemMinHeight);
        //---左侧
        if (tvLeft.getVisibility()==View.VISIBLE){
            // Resizes the left button to match, using the same height fallback as setBottomLeft.
            int left_h = tvLeft.getHeight() > 0 ? tvLeft.getHeight() : dip2px(itemMinHeight);
            tvLeft.setLayoutParams(new LinearLayout.LayoutParams(dip2px(itemWidth), left_h));
        }

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener!=null){
                    listener.onClick();
                }
            }
        });
        return this;
    }

    public MySimpleMsgDialog setBottomRightSize(int size) {

        tvRight.setTextSize(size);
        return this;
    }
    public MySimpleMsgDialog setBottomRightColor(int color) {

        tvRight.setTextColor(color);
        return this;
    }



    /**
     * 重置tvitem 宽高
     * @param tv
     * @param itemWidth
     * @param height
     */
    private void setItemTvWidthHeight(TextView tv,int itemWidth,int height){


        tv.setVisibility(View.VISIBLE);
        // Both dimensions are dp converted to pixels, and the height is fixed at the given dp
        // rather than wrapping the text.
        LinearLayout.LayoutParams  layoutParams = new LinearLayout.LayoutParams(dip2px(itemWidth), dip2px(height));
        tv.setLayoutParams(layoutParams);
        tv.setGravity(Gravity.CENTER);


    }

    /**
     * 重置item最小高度
     * @param height
     * @return
     */
    public MySimpleMsgDialog setItemMinHeight(int height) {

        // Affects only items set after this call, since each setter reads itemMinHeight when it
        // runs.
        itemMinHeight = height;
        myAlertPopView.invalidate();
        return this;
    }

    public MySimpleMsgDialog setWidth(int width) {

        this.width = width;
        // Records the width for later item sizing and replaces the root params with FrameLayout
        // params of that width in pixels; items already sized keep their old widths.
        myAlertPopView.setLayoutParams(new FrameLayout.LayoutParams(dip2px(width),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * 显示
     */
    public MySimpleMsgDialog showPop() {

        super.show();

        return this;
    }



    /**
     * Argument-free callback, called after the dialog has been dismissed.
     */
    public static interface OnClickListener{
        public void onClick();
    }


    /**
     * 点击空白处是否关闭弹窗
     *
     * @param isCancel
     * @return
     */
    public MySimpleMsgDialog setOutCancelable(boolean isCancel) {

        // Dialog.setCancelable also governs the back key, not only touches outside the panel.
        this.setCancelable(isCancel);
        return this;
    }
    /**
     * 设置 背景颜色
     *
     * @param color
     * @return
     */
    public MySimpleMsgDialog setBgColor(int color) {
        bgGradientDrawable.setColor(color);
        myAlertPopView.setBackground(bgGradientDrawable);
        return this;
    }

    /**
     * 设置 背景圆角
     *
     * @return
     */
    public MySimpleMsgDialog setbgRadius(float bgRadius) {

        // Radius in pixels, applied to all four corners.
        bgGradientDrawable.setCornerRadius(bgRadius);
        myAlertPopView.setBackground(bgGradientDrawable);
        return this;
    }

    /**
     * 设置 背景圆角
     *
     * @return
     */
    public MySimpleMsgDialog setbgRadius(float[] bgRadius ) {

        // setCornerRadii takes four x/y radius pairs in pixels, ordered top-left, top-right,
        // bottom-right, bottom-left.
        bgGradientDrawable.setCornerRadii(bgRadius);
        myAlertPopView.setBackground(bgGradientDrawable);
        return this;
    }

    /**
     * 设置 背景形状
     *
     * @param shape
     * @return
     */
    public MySimpleMsgDialog setbgShape(int shape) {

        // Takes a GradientDrawable shape constant such as RECTANGLE or OVAL.
        bgGradientDrawable.setShape(shape);
        myAlertPopView.setBackground(bgGradientDrawable);
        return this;
    }

    public int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 45 dp gives
        // 67.5 + 0.5 = 68 px.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears the window's own background so only the rounded drawable shows at the corners.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
