package com.tuya.smart.deviceconfig.viewutil;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The popup a scan page shows when its scan ran out of time.
 */
public class TimeoutPopupWindow {

    /** Told when the user wants to add the device by hand. */
    public interface OnClickAddManaulListener {
    }

    /** Told when the user closes the timeout. */
    public interface OnClickTimeoutListener {
    }

    public static void show(Activity activity, String content, OnClickAddManaulListener addManualListener,
                            OnClickTimeoutListener timeoutListener) {
        TextView text = new TextView(activity);
        text.setText(content);
        PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
