/*
 * Draws a vertical column of comma-separated labels, one per fixed-height row, and tells a
 * listener which row a finger is over. setLetter splits the string into b and asks for a new
 * layout, because onMeasure derives the height from the row count. onDraw centres each label in
 * its row and paints a filled circle behind the row at index choose. dispatchTouchEvent maps the
 * touch y onto the same rows, updates choose, notifies the listener and mirrors the label in the
 * optional TextView. choose and singleHight are shared by touch handling, measuring and drawing.
 */
package com.belviro.android.hmt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belviro.android.common.util.DiPUtils;

public class SideBar extends View {

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Starts with one empty entry, so measuring and drawing see a single blank row until setLetter
     * is called.
     */
    public String[] b = {""};
    /**
     * -1 means no highlighted row; onDraw draws the circle only when a row index equals it.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private TextView mTextDialog;
    //每个字所占的高度
    private int singleHight;

    public SideBar(Context context) {
        super(context);
        initData();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData();
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }
    private void initData() {
        // Row height is set once in every constructor, and onMeasure, onDraw and
        // dispatchTouchEvent all use it.
        singleHight = DiPUtils.dip2px(getContext(),17);
    }

    public void setLetter(String s) {
        Log.i("sidebar", "s=" + s);
        // String.split drops trailing empty strings, so "A,B,C," gives three rows, while a null s
        // throws. requestLayout is needed because the measured height depends on b.length.
        b = s.split(",");
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();

        for (int i = 0; i < b.length; i++) {
            paint.setColor(Color.parseColor("#999999"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(DiPUtils.dip2px(getContext(),12));

            // Baseline of row i sits at the bottom of that row, so with singleHight 51 row 0 draws
            // at 51 and row 2 at 153.
            float y = singleHight * i + singleHight;
            // width / 2 is integer division; for width 41 and text 10 wide, x = 20 - 5 = 15.
            float x = width / 2 - paint.measureText(b[i]) / 2;

            Rect tBounds = new Rect();
            // getTextBounds with end 1 would fail on an empty label, so it is skipped and tBounds
            // stays all zero; only the first character is measured.
            if (!TextUtils.isEmpty(b[i])) {
                paint.getTextBounds(b[i], 0, 1, tBounds);
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            }
            if (i == choose) {
                paint.setColor(Color.parseColor("#ffffff"));
                paint.setFakeBoldText(true);
                Paint pint = new Paint();
                //根据文字  绘制一个圆形背景
                pint.setColor(Color.parseColor("#12b7f5"));

                float radius = DiPUtils.dip2px(getContext(),9);
                // tBounds.top is negative, measured from the baseline, so this centres on the
                // first glyph; with y 51, top -9 and bottom 0 it gives 51 + (-9 + 4) = 46.
                float circleY = y + (tBounds.top + (tBounds.bottom - tBounds.top) / 2);
                float circleX = x + (tBounds.right - tBounds.left) / 2;
                canvas.drawCircle(circleX, circleY, radius, pint);
            }
            canvas.drawText(b[i], x, y, paint);
            // Clears every paint setting so the white and bold applied to the chosen row do not
            // leak into later rows; the loop sets them again each time.
            paint.reset();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /*根据 字母的个数多少  计算view 的wrap_content的高度*/

        int allCount = b.length;
        // One extra row is added as padding, so 26 labels with 51-pixel rows give 27 × 51 = 1377.
        // The parent's mode is kept but its size is replaced by this height.
        float height = singleHight * allCount +singleHight;
        Log.i("sidebar",allCount+"");
        Log.i("sidebar",height+"");

        int measureSpec = MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.getMode(heightMeasureSpec));
        setMeasuredDimension(widthMeasureSpec, measureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Maps the touch onto rows singleHight tall, matching onDraw. For example, with 17dp rows,
        // y=100dp gives 5. A small negative y truncates to 0.
        final int c = (int) (y / singleHight);

        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only ACTION_UP and ACTION_CANCEL clear the highlight and hide the popup text.
                // Every other action goes to the default branch.
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(INVISIBLE);
                }
                break;

            default:
                // Acts only when the row changes and lies inside b; touches above or below the
                // rows keep the previous choice and send no callback.
                if (oldChoose != c) {
                    if (c >= 0 && c < b.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(b[c]);
                        }
                        if (mTextDialog != null) {
                            mTextDialog.setText(b[c]);
                            mTextDialog.setVisibility(VISIBLE);
                        }
                        choose = c;
                        invalidate();
                    }
                }

                break;
        }
        // Consumes every event so the view keeps receiving the move and up events of the gesture.
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

}
