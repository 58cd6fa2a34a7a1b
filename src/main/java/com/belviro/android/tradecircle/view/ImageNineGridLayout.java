/*
 * Shows image URLs as square ImageView children in a grid. setUrlList copies the list, picks the
 * column and row counts and rebuilds the children; onMeasure sizes each child to one cell and
 * derives the height from the row count, and onLayout places children row by row. isShowAll is
 * read only inside setUrlList, so setIsShowAll must be called first.
 */
package com.belviro.android.tradecircle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 九宫格图片：一张图时按整行宽一半显示，四张图排成两列，其余按三列排。
 * 不显示全部（setIsShowAll(false)）时最多显示九张。点击图片回调 clickNineLayoutImage。
 */
public class ImageNineGridLayout extends ViewGroup {

    /**
     * Cap applied by showCount when isShowAll is false; the click callback still receives the full
     * stored list, including URLs past the ninth.
     */
    private static final int MAX_COUNT = 9;

    private List<String> urlList = new ArrayList<String>();
    private boolean isShowAll = false;
    private boolean canClick = true;
    /**
     * Gap in pixels, truncated to int wherever used, so 4.7 acts as 4; a new value takes effect at
     * the next measure and layout pass.
     */
    private float spacing = 4;
    private int columns;
    private int rows;
    private clickNineLayoutImage clickNineLayoutImage;

    public ImageNineGridLayout(Context context) {
        super(context);
    }

    public ImageNineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageNineGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface clickNineLayoutImage {
        void clickImage(int position, List<String> urlList);
    }

    public void setClickNineLayoutImage(clickNineLayoutImage clickNineLayoutImage) {
        this.clickNineLayoutImage = clickNineLayoutImage;
    }

    public void setIsShowAll(boolean isShowAll) {
        this.isShowAll = isShowAll;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    /**
     * 设置图片地址并重建子视图；null 或空列表时清空。
     */
    public void setUrlList(List<String> urlList) {
        // A fresh copy, so later edits to the caller's list do not change the grid; getUrlList
        // hands out this copy, and editing it does not rebuild the children.
        this.urlList = new ArrayList<String>();
        if (urlList != null) {
            this.urlList.addAll(urlList);
        }
        removeAllViews();
        int count = showCount();
        // Zeroed columns and rows make onMeasure report padding only and onLayout return early.
        if (count == 0) {
            columns = 0;
            rows = 0;
            requestLayout();
            return;
        }
        if (count == 1) {
            columns = 1;
        } else if (count == 4) {
            columns = 2;
        } else {
            columns = 3;
        }
        // Ceiling division: 5 images in 3 columns give (5 + 2) / 3 = 2 rows.
        rows = (count + columns - 1) / columns;
        for (int i = 0; i < count; i++) {
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // canClick is checked at tap time, so setCanClick also affects views already
                    // built.
                    if (canClick && clickNineLayoutImage != null) {
                        clickNineLayoutImage.clickImage(position, ImageNineGridLayout.this.urlList);
                    }
                }
            });
            addView(imageView);
            x.image().bind(imageView, this.urlList.get(i));
        }
        requestLayout();
    }

    private int showCount() {
        int size = urlList.size();
        return isShowAll ? size : Math.min(size, MAX_COUNT);
    }

    private int cellSize(int totalWidth) {
        if (columns == 1) {
            return totalWidth / 2;
        }
        int gap = (int) spacing;
        // 两列时格子仍按三列的大小算，四张图不会显得过大
        int base = 3;
        // Example: width 300 and spacing 4 give (300 - 8) / 3 = 97 px cells; four images then span
        // 2 * 97 + 4 = 198 px.
        return (totalWidth - gap * (base - 1)) / base;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int totalWidth = width - getPaddingLeft() - getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        // When the content width is 0 or less, children are not measured and the height is padding
        // alone.
        if (rows > 0 && totalWidth > 0) {
            int cell = cellSize(totalWidth);
            int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(cellSpec, cellSpec);
            }
            // Nine images with 97 px cells and gap 4 give 3 * 97 + 4 * 2 = 299 px plus padding.
            height += cell * rows + (int) spacing * (rows - 1);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (columns == 0) {
            return;
        }
        int totalWidth = r - l - getPaddingLeft() - getPaddingRight();
        int cell = cellSize(totalWidth);
        int gap = (int) spacing;
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / columns;
            int column = i % columns;
            int left = getPaddingLeft() + column * (cell + gap);
            int top = getPaddingTop() + row * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
