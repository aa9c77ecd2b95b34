/*
 * setCount rebuilds the row of dots and marks the first one. setSelected then moves the mark by
 * toggling each dot's selected state.
 */
package com.tuya.smart.deviceconfig.viewutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tuya.smart.deviceconfig.R;

/**
 * One dot per step; the current step's dot is marked.
 */
public class StepIndicator extends LinearLayout {

    public StepIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        // Old dots are dropped first, so repeated calls never stack rows of dots.
        removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.config_step_dot);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.config_step_dot);
            LayoutParams params = new LayoutParams(size, size);
            // Half a dot's width on each side leaves one dot-width between neighbours; for
            // example, 8 px dots give 4 + 4 = 8 px gaps.
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        setSelected(0);
    }

    public void setSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position outside 0..count-1 leaves no dot marked.
            getChildAt(i).setSelected(i == position);
        }
    }
}
