package com.belviro.android.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Gold coins falling down the screen (the "+N积分" animation); the listener hears when they have
 * all fallen out of sight.
 */
public class FlakeView extends View {

    public interface AnimEndListener {
        void animEnd();
    }

    private static final long DURATION = 3000;

    private final List<Flake> flakes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final ValueAnimator animator;
    private AnimEndListener animEndListener;
    private boolean pausing;
    private int flakeCount;
    private float progress;

    public FlakeView(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#FFC107"));
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!pausing && animEndListener != null) {
                    animEndListener.animEnd();
                }
            }
        });
    }

    public void setAnimEndListener(AnimEndListener animEndListener) {
        this.animEndListener = animEndListener;
    }

    /** Adds count coins (at most 50) and starts the fall once the view is laid out. */
    public void addFlakes(int count) {
        flakeCount = Math.max(1, Math.min(count, 50));
        flakes.clear();
        if (getWidth() > 0) {
            createFlakes();
            animator.start();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && flakes.isEmpty() && flakeCount > 0) {
            createFlakes();
            animator.start();
        }
    }

    private void createFlakes() {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < flakeCount; i++) {
            Flake flake = new Flake();
            flake.x = random.nextFloat() * getWidth();
            flake.radius = (6 + random.nextInt(8)) * density;
            flake.delay = random.nextFloat() * 0.4f;
            flakes.add(flake);
        }
    }

    public void pause() {
        if (animator.isRunning()) {
            pausing = true;
            animator.cancel();
            pausing = false;
        }
    }

    public void resume() {
        if (!animator.isRunning()) {
            progress = 0;
            animator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        for (Flake flake : flakes) {
            float t = (progress - flake.delay) / (1f - flake.delay);
            if (t <= 0) {
                continue;
            }
            float y = -flake.radius + t * (height + 2 * flake.radius);
            canvas.drawCircle(flake.x, y, flake.radius, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    private static class Flake {
        float x;
        float radius;
        float delay;
    }
}
