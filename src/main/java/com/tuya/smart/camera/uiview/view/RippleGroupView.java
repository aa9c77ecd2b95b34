/*
 * Draws two independent states in onDraw. indicatorShown paints a small solid dot, and a running
 * ValueAnimator paints one ring that grows and fades. The show and dismiss methods only flip the
 * flag and redraw, while showWaveAnimation and clearWaveAnimation own the animator. Each animation
 * frame calls invalidate, which runs onDraw again.
 */
package com.tuya.smart.camera.uiview.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The talk indicator of a video: a dot while the microphone is open, with waves while the user speaks.
 */
public class RippleGroupView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator wave;
    private boolean indicatorShown;

    public RippleGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void showMonidicator() {
        indicatorShown = true;
        invalidate();
    }

    public void dismissMonidicator() {
        indicatorShown = false;
        invalidate();
    }

    public void showWaveAnimation() {
        // Cancels any running wave first, so at most one animator drives the view.
        clearWaveAnimation();
        wave = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        wave.setRepeatCount(ValueAnimator.INFINITE);
        wave.addUpdateListener(animation -> invalidate());
        wave.start();
    }

    public void clearWaveAnimation() {
        if (wave != null) {
            wave.cancel();
            wave = null;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Takes half the shorter side. In a 100×60 view the radius is 30, the dot's radius is 7.5,
        // and the ring grows from 0 to 30 while its alpha falls from 255 to 0.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (indicatorShown) {
            paint.setAlpha(255);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius / 4, paint);
        }
        if (wave != null) {
            float fraction = (float) wave.getAnimatedValue();
            paint.setAlpha((int) (255 * (1 - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * fraction, paint);
        }
    }
}
