// Stand-in for the maker's SDK handler (can't be had here): a Handler on the main looper by default.
package com.tuya.smart.android.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SafeHandler extends Handler {
    private volatile boolean destroyed;

    public SafeHandler() {
        super(Looper.getMainLooper());
    }

    public SafeHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }

    public SafeHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }

    /** Drops what is still queued, and what a worker sends later: its owner is gone. */
    public void destroy() {
        destroyed = true;
        removeCallbacksAndMessages(null);
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (!destroyed) {
            super.dispatchMessage(msg);
        }
    }
}
