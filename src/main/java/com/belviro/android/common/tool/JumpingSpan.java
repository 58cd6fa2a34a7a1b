package com.belviro.android.common.tool;

import android.animation.ValueAnimator;
import android.text.TextPaint;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.lang.ref.WeakReference;

/**
 * A character that jumps up and down in a loop; several of them with growing delays make a wave.
 */
public class JumpingSpan extends SuperscriptSpan implements ValueAnimator.AnimatorUpdateListener {

    private final ValueAnimator jumpAnimator;
    private final WeakReference<View> viewRef;
    private int shift;

    /**
     * @param view          the TextView that shows the span (redrawn on each step)
     * @param loopDuration  one full wave, ms
     * @param position      the character's index in the wave
     * @param waveCharDelay the delay between two characters, ms
     * @param animatedRange the part of the text height a character rises, 0-1
     */
    public JumpingSpan(View view, int loopDuration, int position, int waveCharDelay, float animatedRange) {
        viewRef = new WeakReference<>(view);
        int delay = waveCharDelay * position;
        int amplitude = (int) (view.getResources().getDisplayMetrics().density * 8 * animatedRange);
        jumpAnimator = ValueAnimator.ofInt(0, amplitude, 0);
        jumpAnimator.setDuration(Math.max(1, loopDuration / 3));
        jumpAnimator.setStartDelay(delay);
        jumpAnimator.setRepeatCount(ValueAnimator.INFINITE);
        jumpAnimator.setRepeatMode(ValueAnimator.RESTART);
        jumpAnimator.setInterpolator(new LinearInterpolator());
        jumpAnimator.addUpdateListener(this);
        jumpAnimator.start();
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        tp.baselineShift -= shift;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.baselineShift -= shift;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        View view = viewRef.get();
        if (view == null) {
            teardown();
            return;
        }
        shift = (Integer) animation.getAnimatedValue();
        view.invalidate();
    }

    public void teardown() {
        jumpAnimator.removeAllUpdateListeners();
        jumpAnimator.cancel();
        viewRef.clear();
    }
}
