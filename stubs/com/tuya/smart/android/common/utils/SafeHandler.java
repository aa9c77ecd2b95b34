// Stand-in for the maker's SDK handler (can't be had here): a Handler on the main looper by default.
package com.tuya.smart.android.common.utils;

import android.os.Handler;
import android.os.Looper;

public class SafeHandler extends Handler {

    public SafeHandler() {
        super(Looper.getMainLooper());
    }

    public SafeHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }

    public SafeHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }

    /** Drops what is still queued: its owner is gone. */
    public void destroy() {
        removeCallbacksAndMessages(null);
    }
}
