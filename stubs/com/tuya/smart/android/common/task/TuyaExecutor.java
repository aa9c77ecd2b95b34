// Stand-in for the maker's SDK thread pool (can't be had here): runs each task in the caller, as the
// real pool's caller-runs policy does when it is busy.
package com.tuya.smart.android.common.task;

public class TuyaExecutor {
    private static final TuyaExecutor INSTANCE = new TuyaExecutor();

    public static TuyaExecutor getInstance() {
        return INSTANCE;
    }

    public void excutorCallerRunsPolicy(Runnable task) {
        task.run();
    }
}
