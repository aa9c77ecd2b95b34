package com.tuya.sdk.hardware;

import android.content.Context;

/**
 * A search for devices on the LAN; tells its listener the id of each gateway it finds.
 */
public abstract class BaseSearcher {
    protected final Context context;
    protected OnGwFoundListener gwFoundListener;

    public interface OnGwFoundListener {
        void onGwFound(String gwId);
    }

    public BaseSearcher(Context context) {
        this.context = context;
    }

    public void setGwFoundListener(OnGwFoundListener listener) {
        this.gwFoundListener = listener;
    }

    public abstract void startSearch();

    public abstract void stopSearch();

    public void onDestroy() {
        gwFoundListener = null;
    }
}
