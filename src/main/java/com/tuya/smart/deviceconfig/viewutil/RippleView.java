/*
 * The ripple is set up once in the constructor and removed by stop(). Nothing in this class sets
 * it again, so a stopped view stays still.
 */
package com.tuya.smart.deviceconfig.viewutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * The ripple of a running scan: it grows, over and over, until stopped.
 */
public class RippleView extends View {

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scales from half size to full size about the view's centre, each cycle lasting 1500 ms.
        ScaleAnimation ripple = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ripple.setDuration(1500);
        ripple.setRepeatCount(Animation.INFINITE);
        setAnimation(ripple);
    }

    public void stop() {
        clearAnimation();
    }
}
