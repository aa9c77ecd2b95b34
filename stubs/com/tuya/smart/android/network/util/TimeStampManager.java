// Stand-in for the maker's network library (can't be had here): the clock the requests are signed with,
// restarted when a user logs in.
package com.tuya.smart.android.network.util;

public class TimeStampManager {
    private static final TimeStampManager INSTANCE = new TimeStampManager();
    private long createdAt;

    public static TimeStampManager instance() {
        return INSTANCE;
    }

    public void onCreated() {
        createdAt = System.currentTimeMillis();
    }
}
