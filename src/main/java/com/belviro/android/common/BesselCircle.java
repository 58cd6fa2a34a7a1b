/*
 * Flies an image of a view or bitmap across an activity's window along a curved path. The
 * constructor renders or copies the image into a Bitmap and sets it as the background of a new
 * View added to the activity's decor view. It then builds a ValueAnimator whose points come from
 * BezierEvaluator, and each update moves that View. start runs the animation; when the evaluator
 * is asked for the final fraction 1, it calls the end listener, removes the View and recycles the
 * bitmap. setRepeatCount only reaches the animator when initValueAnimator runs again.
 */
package com.belviro.android.common;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class BesselCircle {

    private int width;
    private int height;
    private Context mContext;
    private View mView;
    private Bitmap bitmap;
    private PointF mStart,mEnd,mMid;
    private int mDefaultDuration = 1000;
    private int mRepeatCount = 0;
    private ValueAnimator valueAnimator;
    private onEndAnimationListener mEndAnimationListener;

    public BesselCircle(Context context, Bitmap bitmap, PointF mStart, PointF mEnd){
        // Default control point: x is one third of the end x and y is -200, above the window top.
        // For an end point of (900, 1500) the mid point is (300, -200); the evaluator uses only
        // its y. The duration is 1000 ms.
        this(context,bitmap,mStart,new PointF(mEnd.x/3,-200),mEnd,1000,null);
    }

    public BesselCircle(Context context, View view, PointF mStart, PointF mEnd){
        this(context,view,mStart,new PointF(mEnd.x/3,-200),mEnd,1000,null);
    }


    /**
     * Only a View or a Bitmap is handled; a View is drawn into a new bitmap inside initView, while
     * a Bitmap is copied first.
     */
    public BesselCircle(Context context, Object object, PointF mStart, PointF mMid, PointF mEnd, int mDefaultDuration , onEndAnimationListener mEndAnimationListener) {
        this.mContext =context;
        this.mStart =mStart;
        this.mEnd =mEnd;
        this.mMid =mMid;
        this.mDefaultDuration =mDefaultDuration;
        this.mEndAnimationListener =mEndAnimationListener;
        //init view
        if(object instanceof View){
            initView((View)object);
        }
        if(object instanceof Bitmap){
            // Copying means the recycle at the end of the animation frees this object and not the
            // caller's bitmap.
            bitmap = ((Bitmap)object).copy(Bitmap.Config.ARGB_8888,false);
            initView(null);
        }
        //init animator
        initValueAnimator();
    }

    public BesselCircle setOnEndAnimationListener(onEndAnimationListener onEndAnimationListener) {
        this.mEndAnimationListener = onEndAnimationListener;
        return this;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView(View view) {
        // The overlay goes into the activity's window, so any context that is not an Activity
        // throws at this point.
        if(mContext instanceof Activity){
            ViewGroup decorView = (ViewGroup) ((Activity)mContext).getWindow().getDecorView();
            // The view must already be measured and laid out: a zero width or height makes
            // createBitmap throw.
            if(bitmap == null && view != null){
                bitmap = Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.ARGB_8888);
                width=view.getWidth();
                height=view.getHeight();
                Log.d("BesselCircle", view.getWidth() + " , " + view.getHeight());
                Canvas bitmapCanvas = new Canvas(bitmap);
                view.draw(bitmapCanvas);
            }
            // Both paths take the overlay size from the bitmap, so a copied Bitmap and a drawn
            // View are sized the same way.
            if(bitmap !=null){
                width =bitmap.getWidth();
                height=bitmap.getHeight();
            }
            mView = new View(mContext);
            mView.setLayoutParams(new ViewGroup.LayoutParams(width,height));
            BitmapDrawable drawable = new BitmapDrawable(null, bitmap);
            mView.setBackground(drawable);
            //无论view显示在页面的哪个地方 都将View添加在DecorView中，确保所有的View都能够显示
            decorView.addView(mView);
        }else{
            throw new NullPointerException("context must be activity");
        }
    }

    public BesselCircle setRepeatCount(int count){
        mRepeatCount = count;
        return this;
    }

    public void initValueAnimator() {
        valueAnimator = new ValueAnimator();
        // Fresh PointF copies are used, so later changes to the caller's points do not alter the
        // animation's endpoints.
        valueAnimator.setObjectValues(new PointF(mStart.x, mStart.y), new PointF(mEnd.x, mEnd.y));
        valueAnimator.setEvaluator(new BezierEvaluator());
        valueAnimator.setDuration(mDefaultDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF mPoint = (PointF) animation.getAnimatedValue();
                // The point sets the overlay's top-left corner relative to the decor view, not its
                // centre.
                mView.setX(mPoint.x);
                mView.setY(mPoint.y);
            }
        });
        // The repeat count is read only here, so values set later through setRepeatCount need
        // another call to this method.
        valueAnimator.setRepeatCount(mRepeatCount);
    }

    public void show(){

    }

    public void start() {
        valueAnimator.start();
    }

    /**
     * Only y follows the quadratic Bézier. x runs linearly from the start x to the end x. At t = 0.5 with y
     * values 1000, -200 and 1200, y = 250 - 100 + 300 = 450.
     */
    class BezierEvaluator  implements TypeEvaluator<PointF> {

        @Override
        public PointF evaluate(float time, PointF point0, PointF endPoint) {
            float oneMinusT = 1 - time;
            float t = time;
            PointF point = new PointF();
            PointF point1 = new PointF();
            point1.set(mMid.x, mMid.y);
            PointF point2 = new PointF();
            point2.set(endPoint.x, endPoint.y);
            point.x = oneMinusT * point0.x + t * point2.x;
            point.y = oneMinusT * oneMinusT * point0.y + 2 * t * oneMinusT * point1.y + t * t * point2.y;

            // Cleanup is tied to the evaluator being called with exactly 1, so the listener runs
            // before the overlay is removed and the bitmap recycled.
            if (time==1.0f){
                if (mEndAnimationListener != null) {
                    mEndAnimationListener.onEndAnimationListener();
                }
                if (mView != null && mView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mView.getParent()).removeView(mView);
                }
                if(bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                    // Nulling the field after recycling keeps a later call from recycling the same
                    // bitmap twice.
                    bitmap = null;
                }
            }

            return point;
        }
    }
    /**
     * Callback that fires when the flight reaches its end point, before the overlay is removed.
     */
    public interface onEndAnimationListener{
        void onEndAnimationListener();
    }
}
