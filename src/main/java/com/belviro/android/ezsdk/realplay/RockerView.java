/*
 * Draws a translucent base disc and a knob, a third of its radius, that follows the finger but
 * stays inside the base, and turns the drag direction into numbered sectors. onTouchEvent feeds
 * moveKnob, which tracks the current sector and its start angle and fires onStart, while
 * finishCurrent fires onFinish and resets the sector. Centre and radii stay 0 until onSizeChanged
 * runs, so touches before layout are meaningless.
 */
package com.belviro.android.ezsdk.realplay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 云台摇杆：手指按住拖动时报告方向角度 (度，0 向右、90 向下、180 向左、270 向上)。
 * 手指离开中心一定距离时回调 onStart；拖到另一个方向区时先 onFinish 旧方向再 onStart 新方向；
 * 松手时 onFinish。onFinish 收到的角度与对应 onStart 的相同，便于成对发送开始/停止命令。
 */
public class RockerView extends View {

    /**
     * 方向区的划分：4 个区 (每区 90 度) 或 8 个区 (每区 45 度)
     */
    public enum DirectionMode {
        DIRECTION_4(4),
        DIRECTION_8(8);

        /**
         * Sector size is 360 / sectors: 90 degrees for DIRECTION_4, 45 for DIRECTION_8.
         */
        final int sectors;

        DirectionMode(int sectors) {
            this.sectors = sectors;
        }
    }

    public interface OnAngleChangeStartEndListener {
        void onStart(double angle);

        void onFinish(double angle);
    }

    private final Paint mBasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mKnobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mCenterX;
    private float mCenterY;
    private float mBaseRadius;
    private float mKnobRadius;
    private float mKnobX;
    private float mKnobY;

    private DirectionMode mDirectionMode = DirectionMode.DIRECTION_8;
    private OnAngleChangeStartEndListener mListener;
    /** 当前方向区，-1 为未开始 */
    private int mCurrentSector = -1;
    /**
     * The angle at which the current sector was entered; onFinish reports this value, not the
     * latest angle.
     */
    private double mStartAngle;

    public RockerView(Context context) {
        this(context, null);
    }

    public RockerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RockerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBasePaint.setColor(Color.parseColor("#33000000"));
        mKnobPaint.setColor(Color.parseColor("#AA3A8CE8"));
    }

    public void setOnAngleChangeStartEndListener(DirectionMode mode, OnAngleChangeStartEndListener listener) {
        // A null mode falls back to 8 sectors; a null listener is allowed, and the callbacks are
        // then skipped.
        mDirectionMode = mode == null ? DirectionMode.DIRECTION_8 : mode;
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCenterX = w / 2f;
        mCenterY = h / 2f;
        // The base fits the shorter side; for a 300x200 view the base radius is 100 and the knob
        // radius about 33.3.
        mBaseRadius = Math.min(w, h) / 2f;
        mKnobRadius = mBaseRadius / 3f;
        // Recentres the knob whenever the size changes.
        mKnobX = mCenterX;
        mKnobY = mCenterY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(mCenterX, mCenterY, mBaseRadius, mBasePaint);
        canvas.drawCircle(mKnobX, mKnobY, mKnobRadius, mKnobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Keeps a parent such as a scrolling container from taking over the gesture
                // mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // DOWN also moves the knob, so a press outside the dead zone starts a direction
                // immediately.
                moveKnob(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the knob snaps back to the centre; CANCEL is handled the same way, so
                // an interrupted gesture still gets its onFinish.
                mKnobX = mCenterX;
                mKnobY = mCenterY;
                invalidate();
                finishCurrent();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveKnob(float x, float y) {
        float dx = x - mCenterX;
        float dy = y - mCenterY;
        double distance = Math.sqrt(dx * dx + dy * dy);
        float maxDistance = mBaseRadius - mKnobRadius;
        // The knob centre may travel at most the base radius minus the knob radius, about 66.7 px
        // in the example above; a finger at dx = 100, dy = 0 puts the knob at centre + 66.7. The
        // distance > 0 test prevents division by zero.
        if (distance > maxDistance && distance > 0) {
            mKnobX = (float) (mCenterX + dx * maxDistance / distance);
            mKnobY = (float) (mCenterY + dy * maxDistance / distance);
        } else {
            mKnobX = x;
            mKnobY = y;
        }
        invalidate();

        // 离中心太近 (死区) 不算方向
        if (distance < mKnobRadius) {
            // Returning here keeps the current sector active rather than finishing it, so jitter
            // near the centre sends no stop.
            return;
        }
        // Screen y grows downward, so atan2 gives 0 to the right and 90 downward; negative results
        // are shifted into 0..360.
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        if (angle < 0) {
            angle += 360;
        }
        double sectorSize = 360.0 / mDirectionMode.sectors;
        // Adding half a sector centres sector 0 on the right. With 8 sectors (45 degrees each),
        // angle 350 gives (350 + 22.5) % 360 = 12.5, which is sector 0; angle 100 gives 122.5 /
        // 45, which is sector 2.
        int sector = (int) (((angle + sectorSize / 2) % 360) / sectorSize);
        // Only a change of sector fires callbacks, and the old sector's onFinish always comes
        // before the new sector's onStart.
        if (sector != mCurrentSector) {
            finishCurrent();
            mCurrentSector = sector;
            mStartAngle = angle;
            if (mListener != null) {
                mListener.onStart(angle);
            }
        }
    }

    private void finishCurrent() {
        if (mCurrentSector != -1) {
            // Reset before the callback, so a second call, for example from CANCEL after UP, sends
            // no duplicate onFinish.
            mCurrentSector = -1;
            if (mListener != null) {
                mListener.onFinish(mStartAngle);
            }
        }
    }
}
