/*
 * Title bar with a left area, a centered title and a right area, each side holding a text and an
 * image, built by inflating a layout into this RelativeLayout. All three constructors call init,
 * which caches the child views by id. The setters then change text, images, sizes, colors,
 * visibility and click handlers on those cached views. The layout must contain every looked-up id
 * with a matching view type, or the casts fail or later calls dereference null.
 */
package com.belviro.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;

public class MyTitleBar extends RelativeLayout {


    private TextView tvLeft;
    private TextView tvRight;
    private TextView tvCenter;
    private ImageView ivRight;
    private ImageView ivLeft;
    private LinearLayout llLeft;
    private LinearLayout llRight;

    public MyTitleBar(Context context) {
        super(context);
        init(context);
    }

    public MyTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        // Inflating with this as the root attaches the layout's views directly as children of the
        // bar.
        LayoutInflater.from(context).inflate(R.layout.comment_title_bar,this);
        tvLeft = (TextView) findViewById(R.id.tv_title_left);
        tvCenter = (TextView) findViewById(R.id.tv_title_center);
        tvRight = (TextView) findViewById(R.id.tv_title_right);
        ivLeft = (ImageView) findViewById(R.id.iv_title_left);
        ivRight = (ImageView) findViewById(R.id.iv_title_right);
        llLeft = (LinearLayout) findViewById(R.id.ll_title_left);
        llRight = (LinearLayout) findViewById(R.id.ll_title_right);

    }
    /**
     * 设置整体背景颜色
     * @param color
     */
    public void setBackGroundColor(int color) {
        // Forwards to View.setBackgroundColor; the name differs only in capitalization.
        setBackgroundColor(color);
    }

    /**
     * 设置整体背景图片
     * @param res
     */
    public void setBackGroundResource(int res) {
        setBackgroundResource(res);
    }

    /**
     * 设置中间文字
     * @param str
     */
    public void setTitleText(String str) {
        tvCenter.setText(str);
    }

    /**
     * 设置左侧文字
     *
     * @param str
     */
    public void setLeftText(String str) {
        tvLeft.setText(str);
    }

    /**
     * 设置右侧文字
     *
     * @param str
     */
    public void setRightText(String str) {
        tvRight.setText(str);
    }

    /**
     * 设置左侧图片
     *
     * @param res
     */
    public void setLeftIma(int res) {
        // Takes a drawable resource id; it does not change the image's visibility.
        ivLeft.setImageResource(res);
    }

    /**
     * 设置右侧图片
     *
     * @param res
     */
    public void setRightIma(int res) {
        ivRight.setImageResource(res);
    }

    /**
     * 设置左侧区域点击事件
     *
     * @param listener
     */
    public void setLeftClick(OnClickListener listener) {
        // The listener goes on the whole left container, so taps on its text or its image both
        // trigger it.
        llLeft.setOnClickListener(listener);
    }


    /**
     * 设置右侧区域点击事件
     *
     * @param listener
     */

    public void setRightClick(OnClickListener listener) {
        llRight.setOnClickListener(listener);
    }

    /**
     * 设置标题文字显示属性
     */
    public void setTitleTvVisable(boolean visable) {
        // Uses GONE rather than INVISIBLE, so a hidden view gives up its space in the bar.
        if (visable)
            tvCenter.setVisibility(View.VISIBLE);
        else
            tvCenter.setVisibility(View.GONE);
    }

    /**
     * 设置左侧文字显示属性
     */
    public void setLeftTvVisable(boolean visable) {
        if (visable)
            tvLeft.setVisibility(View.VISIBLE);
        else
            tvLeft.setVisibility(View.GONE);
    }

    /**
     * 设置右侧文字显示属性
     */
    public void setRightTvVisable(boolean visable) {
        if (visable)
            tvRight.setVisibility(View.VISIBLE);
        else
            tvRight.setVisibility(View.GONE);
    }

    /**
     * 设置左侧图片显示属性
     */
    public void setLeftImaVisable(boolean visable) {
        if (visable)
            ivLeft.setVisibility(View.VISIBLE);
        else
            ivLeft.setVisibility(View.GONE);
    }

    /**
     * 设置右侧图片显示属性
     */
    public void setRightImaVisable(boolean visable) {
        if (visable)
            ivRight.setVisibility(View.VISIBLE);
        else
            ivRight.setVisibility(View.GONE);
    }

    /**
     * 设置左部显示属性
     */
    public void setLeftVisable(boolean visable) {
        // Hides the whole side, text and image together, whatever their own visibility is.
        if (visable)
            llLeft.setVisibility(View.VISIBLE);
        else
            llLeft.setVisibility(View.GONE);
    }

    /**
     * 设置右部显示属性
     */
    public void setRightVisable(boolean visable) {
        if (visable)
            llRight.setVisibility(View.VISIBLE);
        else
            llRight.setVisibility(View.GONE);
    }

    /**
     * Exposes the title view for styling the other setters do not cover.
     */
    public TextView getTitleTextView() {
        return tvCenter;
    }

    /**
     * 标题字体大小设置
     * @param size
     */
    public void setTitleTextSize(float size){
        // Size in sp, the unit TextView.setTextSize(float) uses.
        tvCenter.setTextSize(size);
    }

    /**
     * 设置左侧字体大小
     * @param size
     */
    public void setLeftTextSize(float size){
        tvLeft.setTextSize(size);
    }

    /**
     * 设置右侧字体大小
     * @param size
     */
    public void setRightTextSize(float size){
        tvRight.setTextSize(size);
    }

    /**
     * 标题字体颜色设置
     *
     * @param color
     */
    public void setTitleTextColor(int color) {
        // Takes a packed ARGB color value, not a resource id.
        tvCenter.setTextColor(color);
    }

    /**
     * 设置左侧字体颜色
     *
     * @param color
     */
    public void setLeftTextColor(int color) {
        tvLeft.setTextColor(color);
    }

    /**
     * 设置右侧字体颜色
     *
     * @param color
     */
    public void setRightTextColor(int color) {
        tvRight.setTextColor(color);
    }

}
