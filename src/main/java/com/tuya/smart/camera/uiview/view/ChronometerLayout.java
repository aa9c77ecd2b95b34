/*
 * Wraps one Chronometer created in code, and the layout starts hidden. startRecordRefresh resets
 * the count to zero and shows the layout. stopRecordRefresh stops the count and hides the layout
 * again.
 */
package com.tuya.smart.camera.uiview.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;
import android.widget.LinearLayout;

/**
 * The record timer shown over a video while it is recorded.
 */
public class ChronometerLayout extends LinearLayout {
    private final Chronometer chronometer;

    public ChronometerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        chronometer = new Chronometer(context);
        addView(chronometer);
        setVisibility(GONE);
    }

    public void startRecordRefresh(Context context) {
        // Setting the base to now makes each start count from zero instead of resuming.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
        setVisibility(VISIBLE);
    }

    public void stopRecordRefresh() {
        chronometer.stop();
        setVisibility(GONE);
    }
}
