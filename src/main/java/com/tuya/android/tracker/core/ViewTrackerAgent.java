package com.tuya.android.tracker.core;

import android.view.View;

import unnamed.ViewTracker;

/**
 * What the screens call from their click listeners to have the click tracked.
 */
public class ViewTrackerAgent {

    public static void onClick(View view) {
        ViewTracker.getInstance().trackClick(view);
    }
}
