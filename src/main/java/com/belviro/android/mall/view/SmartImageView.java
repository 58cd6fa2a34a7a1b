/*
 * Draws an image as a square whose side is derived from the screen width, ignoring the sizes its
 * parent offers.
 */
package com.belviro.android.mall.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belviro.android.common.util.DiPUtils;

public class SmartImageView extends ImageView {

    /**
     * Field initializers run after the ImageView constructor, so getContext() already returns the
     * constructor's context here.
     */
    private float imgOutsizeByScreen = DiPUtils.dip2px(getContext(), 90f); //图片外部所占大小

    private int imgNum = 1; //图片数量

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getSmartImgWidth();
        int height = width;
        int newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int newheightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        super.onMeasure(newWidthMeasureSpec, newheightMeasureSpec);
    }

    public int getSmartImgWidth(){
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        windowManager.getDefaultDisplay().getSize(outSize);
        int screenWidth = outSize.x;
        // Side = (screen width - outer margin) / image count, rounded to the nearest pixel by
        // adding 0.5 before truncating; with a 1080 px screen, a margin that comes to 270 px and
        // one image, 810 + 0.5 gives 810.
        int singleImgWidth = (int) ((screenWidth - imgOutsizeByScreen) / imgNum + 0.5f);
        return  singleImgWidth;

    }

}
