package com.tuya.android.tracker.core;

import android.view.View;
import android.view.WindowManager;

import java.io.File;

public class WindowUtils {

    /**
     * The prefix of the view paths in the window of this root view: none for an Activity's own window,
     * "DecorView[type]/" for a dialog, popup or other window on top of it.
     */
    public static String getWindowPrefix(View rootView) {
        if (rootView != null && rootView.getLayoutParams() instanceof WindowManager.LayoutParams) {
            int type = ((WindowManager.LayoutParams) rootView.getLayoutParams()).type;
            if (type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                return rootView.getClass().getSimpleName() + "[" + type + "]" + File.separator;
            }
        }
        return "";
    }
}
