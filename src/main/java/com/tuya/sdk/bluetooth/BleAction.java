package com.tuya.sdk.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * One step of setting up a link (connect, MTU), with a handler for its timeouts.
 */
public abstract class BleAction implements Handler.Callback {
    public final Handler handler = new Handler(Looper.getMainLooper(), this);

    public abstract void start();

    public abstract void release();

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
